package com.landevan.duihuaedit.novel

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
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.common.api.ApiRequest
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.common.utils.bindView
import com.landevan.duihuaedit.novel.bean.NovelInfoBean
import com.landevan.duihuaedit.novel.bean.PubSuccessBean
import com.landevan.duihuaedit.novel.bean.TagBean
import com.landevan.duihuaedit.personal.UploadResult
import platform.http.callback.HttpCallback
import platform.http.callback.ListCallback
import platform.photo.picker.PhotoPicker
import java.io.File

class UploadCoverActivity : BaseActivity() {

    private val ivBack: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val rightText: TextView by bindView(R.id.common_title_bar_right_text_view)
    private val tvTitle: TextView by bindView(R.id.common_title_bar_title_text_view)
    private val ivCover: ImageView by bindView(R.id.iv_cover)
    private val etName: EditText by bindView(R.id.et_novel_title)
    private val etDes: EditText by bindView(R.id.et_novel_des)
    private val tvOther: TextView by bindView(R.id.tv_other)
    private val llRoot: LinearLayout by bindView(R.id.ll_root)
    private val tvTag: TextView by bindView(R.id.tv_tag)
    private val llTag: LinearLayout by bindView(R.id.ll_tag)
    private var type: String = ""
    // JSON of the cover image sent as the "cover" parameter
    private var fileString: String = ""
    private var tagList: ArrayList<TagBean> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_cover)
        initViews()
        type = intent.getStringExtra("type")
        if (type == "0") {
            getNovelCover()
        }
        getTagList()
    }

    fun initViews() {
        ivBack.setOnClickListener {
            finish()
        }
        rightText.text = ""
        rightText.setTextColor(resources.getColor(R.color.c_fc6b8a))
        rightText.visibility = View.VISIBLE
        rightText.setOnClickListener {
            commit()
        }
        tvTitle.text = ""
        ivCover.setOnClickListener {
            PhotoPicker.pick(this)
        }
        llRoot.setOnClickListener {
            showTagPicker()
        }
        tvTag.setOnClickListener {
            if (tvTag.isSelected) {
                tvTag.setTextColor(resources.getColor(R.color.c_999999))
                tvTag.isSelected = false
            } else {
                tvTag.setTextColor(resources.getColor(R.color.c_fc6b8a))
                tvTag.isSelected = true
            }
        }
    }

    fun commit() {
        if (TextUtils.isEmpty(fileString)) {
            ToastUtils.show("")
        } else if (etName.text.toString().length in 1..15) {
            val paramsMap: MutableMap<String, String> = HashMap<String, String>()
            paramsMap["user_id"] = AccountManager.getInstance().userId
            paramsMap["token"] = AccountManager.getInstance().token
            paramsMap["novel_id"] = intent.getStringExtra("novel_id")
            paramsMap["name"] = etName.text.toString()
            paramsMap["cover"] = fileString
            paramsMap["intro"] = etDes.text.toString()
            if (tvTag.isSelected) {
                paramsMap["act_id"] = tvTag.getTag().toString()
            }
            ApiRequest("").post(paramsMap, object : HttpCallback<PubSuccessBean?>() {
                override fun onSuccess(bean: PubSuccessBean?) {
                    val intent = Intent(this@UploadCoverActivity, NovelPubSuccessActivity::class.java)
                    intent.putExtra("share", bean!!.shareInformation)
                    startActivity(intent)
                    ToastUtils.show("")
                    finish()
                }
            })
        } else {
            ToastUtils.show("作品名需为1-15字")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            PhotoPicker.handleResult(requestCode, resultCode, data, object : PhotoPicker.PickCallback {
                override fun onPicked(mList: List<String>) {
                    val params = HashMap<String, String>()
                    params["type"] = "cover"
                    val file = File(mList[0])
                    val files = HashMap<String, File>()
                    files["uploadfile"] = file
                    showLoading()
                    ApiRequest("").upload(params, files, object : HttpCallback<UploadResult?>() {

                        override fun onSuccess(data: UploadResult?) {
                            ImageLoader.loadImage(ivCover, data!!.image.url)
                            tvOther.visibility = View.GONE
                            fileString = com.alibaba.fastjson.JSON.toJSONString(data)
                        }

                        override fun onFinish() {
                            super.onFinish()
                            hideLoading()
                        }
                    })
                }
            })

        }
    }


    /**
     * Loads the existing cover, name and intro of the novel being edited.
     */
    fun getNovelCover() {
        val paramsMap: MutableMap<String, String> = HashMap<String, String>()
        paramsMap["user_id"] = AccountManager.getInstance().userId
        paramsMap["token"] = AccountManager.getInstance().token
        paramsMap["novel_id"] = intent.getStringExtra("novel_id")
        ApiRequest("").post(paramsMap, object : HttpCallback<NovelInfoBean?>() {
            override fun onSuccess(data: NovelInfoBean?) {
                if (data != null && !TextUtils.isEmpty(data.name)) {
                    val image = data.cover.image
                    if (image != null && !TextUtils.isEmpty(image.url)) {
                        fileString = com.alibaba.fastjson.JSON.toJSONString(data.cover)
                        ImageLoader.loadImage(ivCover, data.cover.image!!.url)
                        etDes.setText(data.intro)
                        etName.setText(data.name)
                        tvOther.visibility = View.GONE
                    }
                }
            }

        })
    }

    fun showTagPicker() {
        if (tagList.isEmpty()) {
            return
        }
        val names = tagList.map { it.name }.toTypedArray()
        AlertDialog.Builder(this).setItems(names) { _, which ->
            tvTag.text = tagList[which].name
            tvTag.setTag(tagList[which].id)
            tvTag.isSelected = true
            tvTag.setTextColor(resources.getColor(R.color.c_fc6b8a))
        }.show()
    }

    /**
     * Shows the first available tag as an optional toggle, or hides the tag row.
     */
    fun getTagList() {
        val paramsMap: MutableMap<String, String> = HashMap<String, String>()
        ApiRequest("").get(paramsMap, object : ListCallback<TagBean>() {
            override fun onSuccess(data: ArrayList<TagBean>) {
                tagList = data
                if (data.size > 0) {
                    llTag.visibility = View.VISIBLE
                    tvTag.visibility = View.VISIBLE
                    tvTag.text = data[0].name
                    tvTag.isSelected = false
                    tvTag.setTextColor(resources.getColor(R.color.c_999999))
                    tvTag.setTag(data[0].id)
                } else {
                    llTag.visibility = View.GONE
                    tvTag.visibility = View.GONE
                }
            }
        })
    }
}
