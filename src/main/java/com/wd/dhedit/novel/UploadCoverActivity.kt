package com.wd.dhedit.novel

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView
import com.wd.dhedit.novel.bean.ActBean
import com.wd.dhedit.novel.bean.NovelDetailBean
import com.wd.dhedit.novel.bean.PubSuccessBean
import com.wd.dhedit.personal.UploadResultBean
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import platform.http.callback.ResponseCallback
import platform.http.callback.ListCallback
import platform.photo.picker.PhotoPicker

class UploadCoverActivity : MGBaseActivity() {
    private val ivBack by bindView<ImageButton>(R.id.common_title_bar_left_button)

    private val rightText by bindView<TextView>(R.id.common_title_bar_right_text_view)

    private val tvTitle by bindView<TextView>(R.id.common_title_bar_title_text_view)

    private val ivCover by bindView<ImageView>(R.id.iv_cover)

    private val etName by bindView<EditText>(R.id.et_novel_title)

    private val etDes by bindView<EditText>(R.id.et_novel_des)

    private val tvOther by bindView<TextView>(R.id.tv_other)

    private val llRoot by bindView<LinearLayout>(R.id.ll_root)


    // JSON of the chosen cover, sent as "cover" on commit
    private var fileString = ""

    private var type = ""

    private val tvTag by bindView<TextView>(R.id.tv_tag)

    private val llTag by bindView<LinearLayout>(R.id.ll_tag)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_cover)
        initViews()
        type = intent.getStringExtra("type")!!
        if (type == "0"){
            getNovelCover()
        }
        getTagList()

    }

    fun initViews(){
        ivBack.setOnClickListener {
            this.finish()
        }

        rightText.setText("")
        rightText.setTextColor(resources.getColor(R.color.c_fc6b8a))
        rightText.visibility = View.VISIBLE
        rightText.setOnClickListener {
            commit()
        }

        tvTitle.setText("")

        ivCover.setOnClickListener {
            PhotoPicker.open(this@UploadCoverActivity)
        }

        llRoot.setOnClickListener {
            showTagDialog()
        }

        tvTag.setOnClickListener {
            if (tvTag.isSelected){
                tvTag.setTextColor(resources.getColor(R.color.c_999999))
                tvTag.isSelected = false
            }else{
                tvTag.setTextColor(resources.getColor(R.color.c_fc6b8a))
                tvTag.isSelected = true
            }
        }

    }

    fun commit(){
        if (TextUtils.isEmpty(fileString)) {
            ToastUtils.showToast("")
            return
        }
        if (etName.text.toString().length < 1 || etName.text.toString().length > 15){
            ToastUtils.showToast("\u4f5c\u54c1\u540d\u9700\u4e3a1-15\u5b57")
            return
        }
        val map = HashMap<String, String>()
        map.put("user_id", AccountManager.getInstance().getUserId())
        map.put("token", AccountManager.getInstance().getToken())
        map.put("novel_id", intent.getStringExtra("novel_id")!!)
        map.put("name", etName.text.toString())
        map.put("cover", fileString)
        map.put("intro", etDes.text.toString())
        if (tvTag.isSelected){
            map.put("act_id",tvTag.tag.toString())
        }

        ApiRequest("").post(map, object : ResponseCallback<PubSuccessBean>() {
            override fun onSuccess(bean: PubSuccessBean?) {
                val intent = Intent(this@UploadCoverActivity, NovelPubSuccessActivity::class.java)
                intent.putExtra("share", bean!!.shareInformation)
                startActivity(intent)
                ToastUtils.showToast("")
                this@UploadCoverActivity.finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null){
            return
        }
        PhotoPicker.handleResult(requestCode, resultCode, data, object : PhotoPicker.Callback{
            override fun onResult(paths: MutableList<String>) {
                val map = HashMap<String,String>()
                map.put("type", "cover")
                val fileKV = HashMap<String, File>()
                val file = File(paths.get(0))
                fileKV.put("uploadfile", file)
                showLoading()
                ApiRequest("").upload(map, fileKV,object : ResponseCallback<UploadResultBean>(){
                    override fun onSuccess(result: UploadResultBean?) {
                        ImageLoader.display(ivCover,result!!.cover.url)
                        tvOther.visibility = View.GONE
                        fileString = JSON.toJSONString(result)
                    }

                    override fun onStart() {
                        super.onStart()
                        hideLoading()
                    }
                })

            }
        })
    }


    fun getNovelCover(){
        val map = HashMap<String, String>()
        map.put("user_id", AccountManager.getInstance().getUserId())
        map.put("token", AccountManager.getInstance().getToken())
        map.put("novel_id", intent.getStringExtra("novel_id")!!)
        ApiRequest("").post(map, object : ResponseCallback<NovelDetailBean>() {
            override fun onSuccess(bean: NovelDetailBean?) {
                if (bean == null){
                    return
                }
                if (TextUtils.isEmpty(bean.name)){
                    return
                }
                val cover = bean.cover.obj

                if (cover != null && !TextUtils.isEmpty(cover.url)){
                    fileString = JSON.toJSONString(bean.cover)
                    ImageLoader.display(ivCover,cover.url)
                    etDes.setText(bean.intro)
                    etName.setText(bean.name)
                    tvOther.visibility = View.GONE
                }
            }
        })
    }

    // Activities the work can join, from getTagList
    private var tagList: List<ActBean> = ArrayList()

    // Lets the author pick the activity to join; the pick shows in tvTag, selected
    fun showTagDialog(){
        if (tagList.isEmpty()){
            return
        }
        val titles = tagList.map { it.title }.toTypedArray()
        AlertDialog.Builder(this).setItems(titles) { _, which ->
            tvTag.text = tagList[which].title
            tvTag.tag = tagList[which].id
            tvTag.isSelected = true
            tvTag.setTextColor(resources.getColor(R.color.c_fc6b8a))
        }.show()
    }

    fun getTagList(){
        ApiRequest("").get(HashMap(),object : ListCallback<ActBean>(){
            override fun onSuccess(data: ArrayList<ActBean>) {
                tagList = data
                if (data.size > 0){
                    llTag.visibility = View.VISIBLE
                    tvTag.visibility = View.VISIBLE
                    tvTag.text = data.get(0).title
                    tvTag.isSelected = false
                    tvTag.setTextColor(resources.getColor(R.color.c_999999))
                    tvTag.tag = data.get(0).id
                }else{
                    llTag.visibility = View.GONE
                    tvTag.visibility = View.GONE
                }
            }
        })
    }
}
