/*
 * Shows a pull-to-refresh, pull-to-load-more list of purchase history items and leaves the loading
 * to InOutComePresenter, which calls back into this activity through the InOutComeView methods.
 * The presenter reads the load mode, the last id, the type and the shared dataList from the
 * activity. The adapter is handed that same list, so notifityDataChanged redraws whatever the list
 * currently holds. The isLoading flag is raised by onRefresh and onLoadMore and cleared only by
 * stopRefresh or stopLoadMore, so pull gestures start one request at a time. Intent extras set the
 * title, the right-hand link and the template type.
 */
package com.pb.book.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.account.bean.UserInfoContentHolder
import com.pb.book.common.UrlRouter
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.find.adapter.InOutComeAdapter
import com.pb.book.find.viewinterface.InOutComeView
import com.pb.book.find.presenter.InOutComePresenter
import com.pb.book.personalcenter.bean.PurchaseHistoryObject
import de.greenrobot.event.EventBus

class InOutComeActivity : MGBaseActivity(), View.OnClickListener, XListView.IXListViewListener, InOutComeView {
    private lateinit var listView: XListView
    /**
     * Set by the pull callbacks and cleared only in stopRefresh or stopLoadMore; until the
     * presenter calls one of them, further pulls are ignored.
     */
    private var isLoading = false
    /**
     * Switched to "new" by onRefresh and to "next" by onLoadMore; the presenter reads it through
     * getLoadMode.
     */
    private var loadMode = "new"
    private var dataList: ArrayList<PurchaseHistoryObject.PurchaseHistoryItem> = ArrayList()
    private var presenter = InOutComePresenter()
    private var adapter = InOutComeAdapter()
    /**
     * Template id from the "templete" extra, defaulting to "4"; only "4" gets the empty-state view
     * and refreshes on UserInfoContentHolder events.
     */
    private var type = "4"
    private var title = ""
    private var rightText = ""
    private var rightSchema = ""
    private lateinit var tvRightText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_out_come)
        // Extras must be read before initViews, which uses title, rightText and type, and
        // findViews must run before it so the lateinit listView is set.
        readIntentExtras()
        findViews()
        initViews()
        initListener()
        presenter.inOutComeView = this
        presenter.context = this
        // The view and context are assigned before the first load so the presenter can call back;
        // this first load does not set isLoading.
        presenter.getDataList()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun readIntentExtras() {
        type = intent.getStringExtra("templete") ?: type
        title = intent.getStringExtra("title") ?: title
        rightText = intent.getStringExtra("righttext") ?: rightText
        rightSchema = intent.getStringExtra("schema") ?: rightSchema
    }

    private fun findViews() {
        listView = findViewById<View>(R.id.lv_in_out_come_list) as XListView
    }

    private fun initViews() {
        findViewById<View>(R.id.common_title_bar_title_text_view)?.let {
            (it as TextView).text = title
        }
        tvRightText = findViewById<View>(R.id.common_title_bar_right_text_view) as TextView
        tvRightText.visibility = View.VISIBLE
        tvRightText.setText(rightText)
        tvRightText.setTextColor(0xff333333.toInt())

        listView.setPullLoadEnable(true)
        listView.setPullRefreshEnable(true)
        // Replaces the instance made at field initialization and is given dataList itself, which
        // the presenter also reaches through getDataList.
        adapter = InOutComeAdapter()
        adapter.setContext(this)
        adapter.setData(dataList)
        if (type == "4") {
            // Only for template "4": an empty-state layout is added to the list's parent and set
            // as the list's empty view.
            val mLoadExceptionLayout = LayoutInflater.from(this).inflate(R.layout.in_out_come_empty, null)
            val viewParent = listView.parent
            (viewParent as ViewGroup).addView(mLoadExceptionLayout)
            listView.setEmptyView(mLoadExceptionLayout)
        }
        listView.setAdapter(adapter)

    }

    private fun initListener() {
        findViewById<View>(R.id.common_title_bar_left_button).setOnClickListener {
            finish()
        }
        tvRightText.setOnClickListener(this)
        listView.setXListViewListener(this)
    }

    override fun getLoadMode(): String {
        return loadMode!!
    }

    override fun getDataList(): ArrayList<PurchaseHistoryObject.PurchaseHistoryItem> {
        return dataList
    }

    override fun stopRefresh() {
        isLoading = false
        listView!!.stopRefresh(true)
    }

    override fun stopLoadMore() {
        isLoading = false
        listView!!.stopLoadMore()
    }

    override fun notifityDataChanged() {
        adapter!!.notifyDataSetChanged()
    }

    override fun onRefresh() {
        if (!isLoading) {
            isLoading = true
            loadMode = "new"
            presenter.getDataList()
        }
    }

    override fun onLoadMore() {
        if (!isLoading) {
            isLoading = true
            loadMode = "next"
            presenter.getDataList()
        }
    }

    override fun haveLoadMore() {
        listView.setPullLoadEnable(true)
    }

    override fun disableLoadMore() {
        listView.setPullLoadEnable(false)
    }

    override fun getLastId(): String {
        // Paging cursor is the add_time of the last loaded item, e.g. a last item with add_time
        // 1024 gives "1024"; an empty list gives "0".
        var lastId = "0"
        if (dataList.size == 0) {
            lastId = "0"
        } else {
            lastId = dataList[dataList.size - 1].add_time.toString()
        }
        return lastId
    }

    override fun getType(): String {
        return type
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.common_title_bar_right_text_view -> {
                // Opens the "schema" extra through UrlRouter; it is an empty string when that
                // extra was absent.
                UrlRouter.openUrl(this@InOutComeActivity, rightSchema)
            }
        }
    }


    // EventBus 主线程回调，模板为 "4" 时重新加载数据
    fun onEventMainThread(event: UserInfoContentHolder) {
        if (type == "4"){
            onRefresh()
        }

    }
}
