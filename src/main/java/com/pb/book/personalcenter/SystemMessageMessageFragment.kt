/*
 * Shows system messages in a pull-to-refresh list and serves as the view for
 * SystemMessagePresenter. onCreateView builds the list, then creates the presenter, attaches this
 * view and asks for the first load. Refresh and load-more only set a mode and call the presenter
 * again. The view methods hand out that mode, the id of the last item and the very list the
 * adapter shows, so changes made to that list appear after notifyDataChange.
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
import com.pb.book.common.uibase.BaseFragment
import com.pb.book.personalcenter.adapter.SystemMessageAdapter
import com.pb.book.personalcenter.bean.MessageItem
import com.pb.book.personalcenter.viewinterface.SystemMessageView
import com.pb.book.personalcenter.presenter.SystemMessagePresenter

/**
 * 系统消息fragment
 */
class SystemMessageMessageFragment : BaseFragment(), IXListViewListener, SystemMessageView {
    private lateinit var presenter : SystemMessagePresenter
    private lateinit var listView: XListView
    private lateinit var adapter: SystemMessageAdapter
    /**
     * The same list object is given to the adapter and returned by getAdapterList, so it must be
     * changed in place and not replaced.
     */
    private val list = ArrayList<MessageItem>()
    /**
     * Load mode returned by getRefreshOrLoad. It is "new" after a refresh and "next" after
     * load-more, and it starts as "new" for the first request.
     */
    private var type = "new"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        super.onCreate(bundle)
        val view: View = inflater.inflate(R.layout.fragment_system_message_message, null)
        initViews(view)
        initListener()
        // The presenter is created after initViews, so listView and adapter are already assigned
        // when it starts calling back.
        presenter = SystemMessagePresenter()
        presenter.setView(this)
        presenter.getSystemMessage()
        return view
    }

    private fun initViews(rootView: View) {
        listView = rootView.findViewById(R.id.listview_system)!!
        adapter = SystemMessageAdapter(context!!)

        val view2 = LayoutInflater.from(context).inflate(R.layout.view_empty, null)

        val view3 = view2.findViewById<TextView>(R.id.text)!!
        view3.text = "暂无系统消息"
        // Tapping the empty view starts a refresh, which gives a way to retry when no messages are
        // shown.
        view2.setOnClickListener { onRefresh() }

        adapter.setItems(list)
        listView.adapter = adapter

        (listView.parent as ViewGroup).addView(view2)
        // The empty view is added to the list's parent so it can be displayed. The list then shows
        // it instead of itself while the adapter has no items.
        listView.setEmptyView(view2)
    }

    private fun initListener() {
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(true)
        listView.setXListViewListener(this)
    }

    //刷新
    override fun onRefresh() {
        type = "new"
        presenter.getSystemMessage()
    }

    //加载更多
    override fun onLoadMore() {
        type = "next"
        presenter.getSystemMessage()
    }

    //停止刷新
    override fun stopRefresh() {
        listView.stopRefresh(true)
    }
    //停止加载
    override fun stopLoadMore() {
        listView.stopLoadMore()
    }
    override fun getRefreshOrLoad(): String {
        return type
    }
    override fun getAdapterList(): ArrayList<MessageItem> {
        return list
    }
    override fun notifyDataChange() {
        adapter.notifyDataSetChanged()
    }
    override fun getLastId(): String {
        // An empty list sends "0". Otherwise the last item's messageId is sent, so a list ending
        // in id 57 gives "57".
        return if(list.isEmpty()) "0" else list[list.size - 1].messageId
    }
    /**
     * Left empty, so a not-logged-in notice does nothing on this screen.
     */
    override fun onUnlogin(unLoginText: String) {
    }
}
