package com.pb.book.active

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.LoginEvent
import com.pb.book.active.bean.ReadPageObject
import com.pb.book.active.widget.ReadPlanView
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.net.ApiRequest
import platform.http.callback.ResponseCallback
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.ReadPlanDialog
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView
import com.pb.book.common.widget.roundedimageview.CircleImageView
import de.greenrobot.event.EventBus
import java.util.ArrayList
import java.util.HashMap

class ReadPlanActivity : MGBaseActivity() {


    private var readPlanData = ReadPageObject()

    private var adapter: ReadPlanAdapter? = null
    private val listView: XListView by bindView(R.id.list_view)


    private lateinit var ivAvatar :CircleImageView
    private lateinit var tvTime :TextView
    private lateinit var llParent :LinearLayout
    private lateinit var tvConfirm :TextView
    private lateinit var tv_listen_text :TextView

    private val iv_left: ImageView by bindView(R.id.common_title_bar_left_button)

    private val tv_right: TextView by bindView(R.id.tv_rule)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_plan)
        initView()
        initData()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun onEventMainThread(event: LoginEvent) {
        initData()
    }

    fun initData() {
        showLoading()
        var uri = ""
        val params = HashMap<String, String>()
        ApiRequest(uri).post(params, object : ResponseCallback<ReadPageObject>() {
            override fun onSuccess(data: ReadPageObject) {
                readPlanData = data
                refreshHeadView()
                adapter?.notifyDataSetChanged()
            }

            override fun onFinish() {
                super.onFinish()

                hideLoading()
            }
        })
    }


     fun refreshHeadView() {
         tv_listen_text.text = readPlanData.listenText
         tvTime.text = readPlanData.myReading.toString()
         tvConfirm.text = Html.fromHtml(readPlanData.btn.text)
         tvConfirm.setBackgroundResource(if (readPlanData.btn.status == 1) R.drawable.common_round_corner_background_red else R.drawable.common_round_corner_background_gray)
         tvConfirm.isClickable = readPlanData.btn.status == 1
         val accountManager = AccountManager.getInstance()
         ImageLoader.display(ivAvatar, accountManager.getUserInfo().headimgurl)

         llParent.removeAllViews()
         val count = Math.ceil(readPlanData.readProgram.size/4.0).toInt() -1
         for (i in 0..count){
             val view = layoutInflater.inflate(R.layout.view_read_plan_4,null)
             val views = ArrayList<ReadPlanView>()
             views.add(view.findViewById(R.id.view_1) as ReadPlanView)
             views.add(view.findViewById(R.id.view_2) as ReadPlanView)
             views.add(view.findViewById(R.id.view_3) as ReadPlanView)
             views.add(view.findViewById(R.id.view_4) as ReadPlanView)
             // odd rows are filled right to left
             if (i % 2 !=0) views.reverse()
             for (position in 0..3){
                 val index = i*4+position
                 if (index < readPlanData.readProgram.size){
                     views[position].visibility = View.VISIBLE
                     views[position].setData(index,readPlanData.readProgram)
                 }
             }
             llParent.addView(view)
         }
     }

    fun initView() {

        listView.setPullRefreshEnable(false)
        listView.addHeaderView(initHeadView())
        adapter = ReadPlanAdapter(this)
        listView.adapter = adapter
        iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        tv_right.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                val dialog = ReadPlanDialog(this@ReadPlanActivity, R.style.Dialog_FS)
                dialog.show()
                dialog.setRegulation(readPlanData.regulation)
            }
        })
    }


    fun initHeadView(): View {
        val convertView = layoutInflater.inflate(R.layout.view_head_read_plan, null)
        ivAvatar = convertView.findViewById(R.id.iv_admin) as CircleImageView
        tvTime = convertView.findViewById(R.id.tv_time) as TextView
        llParent = convertView.findViewById(R.id.ll_parent) as LinearLayout
        tvConfirm = convertView.findViewById(R.id.tv_confirm) as TextView
        tv_listen_text = convertView.findViewById(R.id.tv_listen_text) as TextView

        tvConfirm.setOnClickListener(object :OnNoRepeatClickListener(){
            override fun onNoRepeatClick(v: View) {
                val  accountManager = AccountManager.getInstance()
                if (!accountManager.isLoggedIn()){
                    AccountManager.getInstance().login(this@ReadPlanActivity)
                    return
                }

                val params = hashMapOf<String,String>()
                params["getmyreadingaward"] = "1"
                ApiRequest("").post(params,object : ResponseCallback<ReadPageObject>(){
                    override fun onSuccess(data: ReadPageObject) {
                        if (!TextUtils.isEmpty(data.toast)){
                            ToastUtils.showToast(data.toast)
                        }
                        readPlanData = data
                        refreshHeadView()
                        adapter?.notifyDataSetChanged()
                    }
                })
            }
        })

        return convertView
    }

    inner class ReadPlanAdapter(val context: Context) : BaseAdapter() {
        override fun getCount(): Int {
            return readPlanData.recBook.size
        }

        override fun getItem(position: Int): Any {

            return readPlanData.recBook[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: Holder
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_read_plan, null)!!
                holder = Holder(convertView)
                convertView!!.tag = holder
            } else {
                holder = convertView!!.tag as Holder
            }
            val book = getItem(position) as ReadPageObject.RecBookObject
            ImageLoader.displayWithPlaceholder(holder.ivCover, book.pic,R.drawable.common_image_not_loaded_90_120)
            holder.tvName.text = book.novelName
            holder.tvIntroduction.text = book.summary
            holder.tvAuthor.text = book.authorName
            holder.tvTag.text =  book.tagName

            convertView?.setOnClickListener (object :OnNoRepeatClickListener(){
                override fun onNoRepeatClick(v: View) {
                    UrlRouter.openUrl(this@ReadPlanActivity,book.schema)
                }
            })
            return convertView
        }


    }

    class Holder(view: View) {
        var ivCover = view.findViewById(R.id.iv_cover) as ImageView
        var tvName = view.findViewById(R.id.tv_name) as TextView
        var tvTag = view.findViewById(R.id.tv_tag) as TextView
        var tvAuthor = view.findViewById(R.id.tv_author) as TextView
        var tvIntroduction = view.findViewById(R.id.tv_introduction) as TextView
    }
}
