/*
 * Shows a pull-to-refresh, pull-to-load-more list of PurchaseHistoryItem entries in an XListView
 * and acts as the InOutComeView that InOutComePresenter talks to. The presenter receives this
 * activity and a context, then loadData runs on start, on each pull and on a LoginEvent. The
 * presenter can read type, getLastId and templete through the view getters, and it calls back into
 * notifityDataChanged, stopRefresh or stopLoadMore, and haveLoadMore or noLoadMore. The same
 * dataList instance is given to the adapter and returned by getDataList, so the adapter sees any
 * change to that list after notifityDataChanged. Launch extras set the title, the right-hand
 * button text and its schema, and the template.
 */
package com.prirenix.app000005.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.prirenix.app000005.R
import com.prirenix.app000005.account.bean.LoginEvent
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.find.adapter.InOutComeAdapter
import com.prirenix.app000005.find.presenter.InOutComePresenter
import com.prirenix.app000005.find.viewinterface.InOutComeView
import com.prirenix.app000005.personalcenter.bean.PurchaseHistoryObject
import de.greenrobot.event.EventBus

class InOutComeActivity : BaseActivity(), View.OnClickListener, XListView.IXListViewListener, InOutComeView {

    private var listView:XListView? = null
    private var tvRightText:TextView? = null
    /**
     * Set when a pull refresh or load more starts and cleared in stopRefresh and stopLoadMore, so
     * a second pull made before the first request ends is ignored.
     */
    private var isRefresh:Boolean = false

    /**
     * Set to "new" by refresh and login reloads and to "next" by load more; the presenter can read
     * it through getType.
     */
    private var type:String = "new"
    /**
     * This one instance is shared with the adapter and returned by getDataList, so it must not be
     * reassigned.
     */
    private var dataList:ArrayList<PurchaseHistoryObject.PurchaseHistoryItem> = ArrayList()

    private var presenter:InOutComePresenter = InOutComePresenter()

    private var adapter:InOutComeAdapter = InOutComeAdapter()

    /**
     * Default when no "templete" extra is given; the value "4" adds the empty view and enables
     * reloading on login.
     */
    private var templete = "4"
    private var title = ""
    private var rightText = ""
    private var rightSchema = ""

    override fun  onCreate( savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_out_come)

        initData()
        findViews()
        initViews()
        initListener()
        // The view and context are set before loadData, so the first load can call back into this
        // activity.
        presenter.setView(this)

        presenter.setContext(this)
        presenter.loadData()
        EventBus.getDefault().a(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().d(this)
    }

    private fun initData() {
        // A missing extra returns null, so the field keeps its default.
        templete = intent.getStringExtra("templete") ?: templete
        title = intent.getStringExtra("title") ?: title
        rightText = intent.getStringExtra("righttext") ?: rightText
        rightSchema = intent.getStringExtra("schema") ?: rightSchema
    }

    private fun findViews() {
        listView = findViewById<View>(R.id.lv_in_out_come_list) as XListView
    }

    private fun initViews() {
        val tvTitle = findViewById<View>(R.id.common_title_bar_title_text_view) as TextView?
        tvTitle?.text = title
        tvRightText = findViewById<View>(R.id.common_title_bar_right_text_view) as TextView
        tvRightText!!.visibility = View.VISIBLE
        tvRightText!!.text = rightText
        tvRightText!!.setTextColor(0xFF333333.toInt())
        listView!!.setPullLoadEnable(true)
        listView!!.setPullRefreshEnable(true)
        // This replaces the instance created by the field initializer, before any list is
        // attached.
        adapter = InOutComeAdapter()

        adapter.setContext(this)
        adapter.setDataList(dataList)

        // The empty view is added to the list's own parent, so the list can show it in its place
        // when there are no rows.
        if (templete == "4") {
            val emptyView = LayoutInflater.from(this).inflate(R.layout.in_out_come_empty, null)
            (listView!!.parent as ViewGroup).addView(emptyView)
            listView!!.setEmptyView(emptyView)
        }


        listView!!.setAdapter(adapter)
    }

    private fun initListener() {
        findViewById<View>(R.id.common_title_bar_left_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        tvRightText!!.setOnClickListener(this)
        listView!!.setXListViewListener(this)
    }

    override fun getType(): String {
        return type
    }

    override fun getDataList(): ArrayList<PurchaseHistoryObject.PurchaseHistoryItem> {
        return dataList
    }

    override fun stopRefresh() {
        isRefresh = false
        listView!!.a(true)
    }

    override fun stopLoadMore() {
        isRefresh = false
        listView!!.a()
    }


    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onRefresh() {
        // The guard is also set before loadData, so a load-more pull that arrives while this
        // request runs is dropped.
        if (!isRefresh) {
            isRefresh = true
            type = "new"
            presenter.loadData()
        }
    }

    override fun onLoadMore() {
        if (!isRefresh) {
            isRefresh = true
            type = "next"
            presenter.loadData()
        }
    }

    override fun getLastId(): String {
        var lastId = "0"
        // The cursor is "0" when the list is empty; otherwise it is the last row's add_time, so a
        // last row with add_time 12345 gives "12345".
        if (dataList.size == 0) {
            lastId = "0"
        } else {
            lastId = dataList[dataList.size - 1].add_time.toString()
        }
        return lastId
    }

    override fun getTemplete(): String {
        return templete
    }

    override fun onClick(view:View?) {
        if (view!!.id == R.id.common_title_bar_right_text_view) {
            PushRouter.openSchema(this, rightSchema)
        }
    }

    /**
     * The presenter calls this or noLoadMore to turn pull-up paging on or off.
     */
    override fun haveLoadMore() {
        listView!!.setPullLoadEnable(true)
    }

    override fun noLoadMore() {
        listView!!.setPullLoadEnable(false)
    }

    /**
     * On login with template "4", this reloads from the first page without checking or setting
     * isRefresh.
     */
    public fun onEventMainThread( event:LoginEvent) {
        if (templete == "4") {
            type = "new"
            presenter.loadData()
        }
    }


}
