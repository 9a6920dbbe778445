/*
 * Shows system messages in a pull-to-refresh list and hands the loading to a presenter, acting as
 * the view that presenter calls back. A pull or a load-more first sets `type` and then calls
 * `loadMessages`. The overrides below expose that state, the shared list and the last message id,
 * and let the list be redrawn and its refresh state ended. `initViews` and `initListener` run
 * before the presenter is attached, because the callbacks use the `lateinit` `listView` and
 * `adapter`.
 */
package com.prirenix.app000005.personalcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.uibase.BaseFragment
import com.prirenix.app000005.personalcenter.adapter.SystemMessageAdapter
import com.prirenix.app000005.personalcenter.bean.SystemMessageBean
import com.prirenix.app000005.personalcenter.presenter.SystemMessagePresenter
import com.prirenix.app000005.personalcenter.viewinterface.SystemMessageView

/**
 * @Description: (系统消息)
 */

class SystemMessageMessageFragment: BaseFragment(), XListView.IXListViewListener, SystemMessageView {
    private var list = ArrayList<SystemMessageBean>()
    private lateinit var adapter: SystemMessageAdapter
    private lateinit var listView: XListView
    private lateinit var presenter: SystemMessagePresenter
    /**
     * Holds "new" for a pull-to-refresh and "next" for a load-more, and is set before each
     * `loadMessages` call so `getRefreshOrLoad` reports which kind of request is running.
     */
    private var type = "new"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_system_message_message, null)
        initViews(view)
        initListener()
        presenter = SystemMessagePresenter()
        presenter.attachView(this)
        // The first load reuses the refresh path, with `type` still at its initial "new".
        presenter.loadMessages()
        return view
    }

    private fun initViews(view: View) {
        listView = view.findViewById(R.id.listview_system)
        adapter = SystemMessageAdapter(context!!)

        // The empty view is added to the list's parent because `setEmptyView` only switches its
        // visibility, so it must already be in the layout; tapping it runs the same refresh as a
        // pull.
        val viewEmpty = LayoutInflater.from(context).inflate(R.layout.view_empty, null)
        viewEmpty.findViewById<TextView>(R.id.text).text = "暂无系统消息"
        viewEmpty.setOnClickListener { onRefresh() }
        // The adapter keeps this same list object, so items added through `getAdapterList` appear
        // once `notifyDataChange` is called.
        adapter.setItems(list)
        listView.adapter = adapter
        (listView.parent as ViewGroup).addView(viewEmpty)
        listView.setEmptyView(viewEmpty)
    }

    private fun initListener() {
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(true)
        listView.setXListViewListener(this)

    }

    override fun onRefresh() {
        type = "new"
        presenter.loadMessages()
    }

    override fun onLoadMore() {
        type = "next"
        presenter.loadMessages()
    }

    override fun getRefreshOrLoad(): String {
        return type
    }

    override fun onUnlogin(unLoginText: String) {
    }

    override fun getAdapterList(): ArrayList<SystemMessageBean> {
        return list
    }

    /**
     * Returns the `message_id` of the last loaded item, for example "57" when the list ends with
     * message 57, or "0" when nothing has been loaded yet.
     */
    override fun getLastId(): String {
        return if (list.size != 0) {
            list[list.size - 1].message_id
        } else {
            "0"
        }
    }

    override fun notifyDataChange() {
        adapter.notifyDataSetChanged()
    }

    override fun stopRefresh() {
        listView.a(true)
    }

    override fun stopLoadMore() {
        listView.a()
    }


}
