/*
 * Shows the user's invite records in a pull-to-refresh XListView and acts as the view for
 * ShareInvitePresenter. onCreate wires the presenter and asks for the first page. Later pulls set
 * type to "new" or "next" before making the same call. The presenter reads that type, the shared
 * list and the last item's id through the view methods, then calls back to stop the spinner,
 * notify the adapter and turn load-more on or off.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.limxing.xlistview.view.XListView.IXListViewListener
import com.pb.book.R
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.bindView
import com.pb.book.personalcenter.adapter.ShareInviteAdapter
import com.pb.book.personalcenter.bean.InviteListObject
import com.pb.book.personalcenter.viewinterface.ShareInviteView
import com.pb.book.personalcenter.presenter.ShareInvitePresenter

class ShareInviteActivity : MGBaseActivity(), IXListViewListener, ShareInviteView {
    val listView:XListView by bindView(R.id.xlistview)
    /**
     * True while a pull request is pending; onRefresh and onLoadMore ignore new pulls until
     * stopRefresh or stopLoadMore clears it.
     */
    private var refresh = false
    /**
     * Shared with the presenter through getDataList and with the adapter as its items, so rows
     * written into it appear after notifityDataChanged.
     */
    var list = ArrayList<InviteListObject.InviteItem>()
    lateinit var adapter: ShareInviteAdapter
    private var type = "new"

    private val presenter = ShareInvitePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_invite)

        initViews()
        // The view is set before the first request so the presenter has a target to report to, and
        // initViews runs first because adapter is lateinit.
        presenter.shareInviteView = this
        presenter.getShareInvite()
    }

    fun initViews(){
        this.findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener {
            finish()
        }
        val titleView: TextView = findViewById(R.id.common_title_bar_title_text_view)!!
        titleView.setText("邀请记录")

        listView.setXListViewListener(this)
        listView.setPullLoadEnable(true)
        listView.setPullRefreshEnable(true)
        adapter = ShareInviteAdapter()
        adapter.context = this
        adapter.items = list
        listView.setAdapter(adapter)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null)
        val tvMsg = emptyView.findViewById<TextView>(R.id.text)!!
        tvMsg.text = "暂无数据"
        (listView.parent as ViewGroup).addView(emptyView)
        listView.setEmptyView(emptyView)
    }

    override fun onRefresh() {
        if (!refresh) {
            refresh = true
            type = "new"
            presenter.getShareInvite()
        }
    }

    override fun onLoadMore() {
        if (!refresh) {
            refresh = true
            type = "next"
            presenter.getShareInvite()
        }
    }

    override fun getType(): String {
        return type
    }

    override fun getDataList(): ArrayList<InviteListObject.InviteItem> {
        return list
    }

    override fun stopRefresh() {
        refresh = false
        listView.stopRefresh(true)
    }

    override fun stopLoadMore() {
        refresh = false
        listView.stopLoadMore()
    }

    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Paging cursor: the id of the last loaded item, for example "42" when the rows end at id 42,
     * or "0" when the list is empty.
     */
    override fun getLastTime(): String {
        val i: Int = list?.size ?: 0
        return if (i != 0) {
             list[i - 1].id.toString()
        } else {
            "0"
        }
    }

    override fun noLoadMore() {
        listView.setPullLoadEnable(false)
    }
    override fun haveLoadMore() {
        listView.setPullLoadEnable(true)
    }
}
