/*
 * Shows reply reminders in a pull-to-refresh list and serves as the view for ReplyRemindPresenter.
 * It hands the presenter the shared list, the refresh type and the last loaded time. The presenter
 * calls back to stop spinners, toggle load-more and redraw the adapter. The isRequare flag keeps
 * one request in flight at a time. The activity also listens on EventBus and reloads after a
 * login.
 */
package com.pb.book.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.account.bean.LoginEvent
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.bindView
import com.pb.book.find.adapter.ReplyRmindAdapter
import com.pb.book.find.bean.ReplyRmindBean
import com.pb.book.find.viewinterface.ReplyRemindView
import com.pb.book.find.presenter.ReplyRemindPresenter

import de.greenrobot.event.EventBus

import java.util.ArrayList

class ReplyRemindActivity : MGBaseActivity(), XListView.IXListViewListener, ReplyRemindView {

    val listview: XListView           by bindView(R.id.listview)
    val back: ImageButton             by bindView(R.id.common_title_bar_left_button)
    val tvTitle: TextView             by bindView(R.id.common_title_bar_title_text_view)
    /**
     * Set before each request and cleared only in stopLoadMore or stopRefresh, so pulls are
     * ignored until one of those runs.
     */
    private var isRequare = false
    /**
     * This one instance is both the adapter's data and what getList returns, so edits to it show
     * after notifityDataChanged.
     */
    private var list = ArrayList<ReplyRmindBean>()
    var adapter = ReplyRmindAdapter()
    private var refreshType = "new"

    private var presenter = ReplyRemindPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_rmind)
        initView()
        adapter.setContext(this)
        adapter.setData(list)
        listview.setAdapter(adapter)
        // Attached before the first request so the presenter's callbacks have a view to reach.
        presenter.commentView = this
        presenter.getReplyRemind()
        EventBus.getDefault().register(this)
    }

    private fun initView(){
        back.setOnClickListener {
            finish()
        }
        tvTitle.setText("回复提醒")
        listview.setXListViewListener(this)
        val view = LayoutInflater.from(this@ReplyRemindActivity).inflate(R.layout.view_empty, null)
        val text = view.findViewById(R.id.text) as TextView
        text.setText("暂无内容")
        (listview.getParent() as ViewGroup).addView(view)
        listview.setEmptyView(view)
    }

    override fun onRefresh() {
        if (!isRequare){
            isRequare = true
            refreshType = "new"
            presenter.getReplyRemind()
        }
    }

    override fun onLoadMore() {
        if (!isRequare){
            isRequare = true
            refreshType = "next"
            presenter.getReplyRemind()
        }
    }

    override fun getList(): ArrayList<ReplyRmindBean> {
        return list
    }

    override fun getRefreshType(): String {
        return refreshType
    }

    override fun stopLoadMore() {
        isRequare = false
        listview.stopLoadMore()
    }

    override fun stopRefresh() {
        isRequare = false
        listview.stopRefresh(true)
    }

    override fun noLoadMore() {
        listview.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        listview.setPullLoadEnable(true)
    }

    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun getLastLoadParameter(): String {
        // Takes the last item's addTime as a string; an empty list gives "0", as on a first load.
        return if (list.size != 0){
            list.get(list.size-1).addTime.toString()
        }else{
            "0"
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    // Reload the reminders after a login
    fun onEventMainThread(event: LoginEvent) {
        // Sets the flag without checking it, so this reload starts even if another request is
        // still pending.
        isRequare = true
        refreshType = "new"
        presenter.getReplyRemind()
    }

}
