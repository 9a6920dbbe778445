package com.prirenix.app000005.active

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
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.account.bean.LoginEvent
import com.prirenix.app000005.active.bean.ReadPlanObject
import com.prirenix.app000005.active.widget.ReadPlanView
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.api.ApiRequest
import com.prirenix.app000005.common.callback.ApiCallback
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.ReadPlanDialog
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.common.utils.bindView
import com.prirenix.app000005.common.widget.roundedimageview.CircleImageView
import de.greenrobot.event.EventBus

/**
 * 阅读计划活动页
 */
class ReadPlanActivity: BaseActivity() {

    private lateinit var ivAvatar: CircleImageView
    private lateinit var tvTime: TextView
    private lateinit var llParent: LinearLayout
    private lateinit var tvConfirm: TextView
    private lateinit var tv_listen_text: TextView
    private val listView: XListView by bindView(R.id.list_view)
    private val iv_left: ImageView by bindView(R.id.common_title_bar_left_button)
    private val tv_right: TextView by bindView(R.id.tv_rule)
    private var adapter: ReadPlanAdapter? = null

    private var readPlanData = ReadPlanObject()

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
        val apiRequest = ApiRequest("")
        val params = HashMap<String, String>()
        apiRequest.request(params, object : ApiCallback<ReadPlanObject>() {
            override fun onSuccess(data: ReadPlanObject) {
                readPlanData = data
                refreshHeadView()
                adapter?.notifyDataSetChanged()
                hideLoading()
            }

            override fun onError() {
                super.onError()
                hideLoading()
            }
        })
    }

    fun refreshHeadView() {
        tv_listen_text.text = readPlanData.listenText
        tvTime.text = readPlanData.time.toString()
        tvConfirm.text = Html.fromHtml(readPlanData.confirm.text)
        val color = if (readPlanData.confirm.status == 1) {
            R.drawable.common_round_corner_background_red
        } else {
            R.drawable.common_round_corner_background_gray
        }
        tvConfirm.setBackgroundResource(color)
        tvConfirm.isClickable = readPlanData.confirm.status == 1

        //头像
        val headerImageUrl = AccountManager.getInstance().getUser().headimgurl
        ImageLoader.load(ivAvatar, headerImageUrl)

        //阅读计划格子：每行四个，奇数行倒序排列
        llParent.removeAllViews()
        val dataSize = readPlanData.readPrograms.size.toDouble()
        val rowCount = Math.ceil(dataSize / 4).toInt() - 1
        for (i in 0..rowCount) {
            val itemView = layoutInflater.inflate(R.layout.view_read_plan_4, null)
            val list = ArrayList<ReadPlanView>()
            list.add(itemView.findViewById(R.id.view_1) as ReadPlanView)
            list.add(itemView.findViewById(R.id.view_2) as ReadPlanView)
            list.add(itemView.findViewById(R.id.view_3) as ReadPlanView)
            list.add(itemView.findViewById(R.id.view_4) as ReadPlanView)
            if (i % 2 != 0) {
                list.reverse()
            }

            for (j in 0..3) {
                val itemIndex = 4 * i + j
                if (itemIndex < readPlanData.readPrograms.size) {
                    list[j].visibility = View.VISIBLE
                    list[j].setData(itemIndex, readPlanData.readPrograms)
                }
            }
            llParent.addView(itemView)
        }
    }

    fun initView() {
        listView.setPullRefreshEnable(false)
        listView.addHeaderView(initHeadView())
        adapter = ReadPlanAdapter(this)
        listView.adapter = adapter

        iv_left.setOnClickListener { finish() }
        tv_right.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val dialog = ReadPlanDialog(this@ReadPlanActivity, R.style.Dialog_FS)
                dialog.show()
                dialog.setContent(readPlanData.regulation)
            }
        })
    }

    fun initHeadView(): View {
        val headView = layoutInflater.inflate(R.layout.view_head_read_plan, null)
        ivAvatar = headView.findViewById(R.id.iv_admin) as CircleImageView
        tvTime = headView.findViewById(R.id.tv_time) as TextView
        llParent = headView.findViewById(R.id.ll_parent) as LinearLayout
        tvConfirm = headView.findViewById(R.id.tv_confirm) as TextView
        tv_listen_text = headView.findViewById(R.id.tv_listen_text) as TextView

        tvConfirm.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val accountManager = AccountManager.getInstance()
                if (!accountManager.isLogin()) {
                    AccountManager.getInstance().login(this@ReadPlanActivity)
                    return
                }

                val apiRequest = ApiRequest("")
                val params = HashMap<String, String>()
                params["getmyreadingaward"] = "1"
                apiRequest.request(params, object : ApiCallback<ReadPlanObject>() {
                    override fun onSuccess(data: ReadPlanObject) {
                        if (!TextUtils.isEmpty(data.toast)) {
                            ToastUtils.show(data.toast)
                        }
                        readPlanData = data
                        refreshHeadView()
                        adapter?.notifyDataSetChanged()
                    }
                })
            }
        })

        return headView
    }

    class Holder(view: View) {
        var ivCover: ImageView = view.findViewById(R.id.iv_cover) as ImageView
        var tvName: TextView = view.findViewById(R.id.tv_name) as TextView
        var tvTag: TextView = view.findViewById(R.id.tv_tag) as TextView
        var tvAuthor: TextView = view.findViewById(R.id.tv_author) as TextView
        var tvIntroduction: TextView = view.findViewById(R.id.tv_introduction) as TextView
    }

    inner class ReadPlanAdapter
    constructor(val context: Context) : BaseAdapter() {
        override fun getCount(): Int {
            return readPlanData.recBooks.size
        }

        override fun getItem(position: Int): Any {
            return readPlanData.recBooks[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, inView: View?, parent: ViewGroup?): View {
            var view = inView
            val holder: Holder
            if (inView == null) {
                view = View.inflate(context, R.layout.item_read_plan, null)
                holder = Holder(view)
                view.tag = holder
            } else {
                holder = view?.tag as Holder
            }

            val data = getItem(position) as ReadPlanObject.RecBook
            val url = data.cover
            ImageLoader.load(holder.ivCover, url, R.drawable.common_image_not_loaded_90_120)
            holder.tvAuthor.text = data.author
            holder.tvIntroduction.text = data.introduction
            holder.tvName.text = data.name
            holder.tvTag.text = data.tag
            view?.setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(v: View?) {
                    PushRouter.route(this@ReadPlanActivity, data.url)
                }
            })

            return view!!
        }
    }
}
