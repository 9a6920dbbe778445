/*
 * Shows system messages in a pull-to-refresh XListView and serves as the view for
 * SystemMessagePresenter. onCreateView builds the list, the placeholder and the presenter.
 * onViewCreated then either requests the first page or, when no account is logged in, shows the
 * unlogin panel with a prompt. Refresh and load-more only set type to "new" or "next" and call the
 * presenter. The presenter reads that type, the shared list and the last message id back through
 * the view methods and calls back to stop the spinners and notify the adapter.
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
import com.pb.book.account.AccountManager
import com.pb.book.common.uibase.BaseFragment
import com.pb.book.personalcenter.adapter.SystemActAdapter
import com.pb.book.personalcenter.bean.MessageItem
import com.pb.book.personalcenter.viewinterface.SystemMessageView
import com.pb.book.personalcenter.presenter.SystemMessagePresenter

/**
 * 个人中心==>系统消息
 */
class SystemMessageActFragment : BaseFragment(), IXListViewListener, SystemMessageView {

    private lateinit var listView:XListView
    private lateinit var adapter: SystemActAdapter
    private lateinit var unloginView: View

    /**
     * Given to the adapter as its items and to the presenter through getAdapterList, so both work
     * on the same rows.
     */
    private var list: ArrayList<MessageItem> = ArrayList()
    private var type = "new"

    private lateinit var presenter: SystemMessagePresenter
    private lateinit var tvUnlogin: TextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_system_message_message, null)
        initViews(view)
        initListener()
        presenter = SystemMessagePresenter()
        presenter.setView(this)
        return view
    }

    private fun initViews(rootView: View) {
        listView = rootView.findViewById(R.id.listview_system)!!
        adapter = SystemActAdapter(context!!)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, null)
        val tvMsg = emptyView.findViewById<TextView>(R.id.text)!!
        tvMsg.text = "暂无消息"
        // Tapping the placeholder retries the load as a fresh "new" refresh.
        emptyView.setOnClickListener {
            onRefresh()
        }
        unloginView = rootView.findViewById(R.id.view_unlogin)!!
        // This lookup runs before the placeholder, which also holds a TextView with this id, is
        // added under the list's parent, so it resolves to a view from the fragment's own layout.
        tvUnlogin = rootView.findViewById(R.id.text)!!
        adapter.setItems(list)
        listView.adapter = adapter
        (listView.parent as ViewGroup).addView(emptyView)
        listView.setEmptyView(emptyView)
    }

    private fun initListener() {
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(true)
        listView.setXListViewListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val accountManager: AccountManager = AccountManager.getInstance()
        // The login check comes after onCreateView, so presenter is already initialised when
        // either branch runs.
        if (accountManager.isLoggedIn()) {
            presenter.getSystemMessage()
        } else {
            onUnlogin("请登录后查看互动消息")
        }
    }

    override fun onRefresh() {
        type = "new"
        presenter.getSystemMessage()
    }

    override fun onLoadMore() {
        type = "next"
        presenter.getSystemMessage()
    }

    override fun stopLoadMore() {
        listView.stopLoadMore()
    }

    override fun stopRefresh() {
        listView.stopRefresh(true)
    }

    override fun getRefreshOrLoad(): String {
        return type
    }

    override fun getAdapterList(): ArrayList<MessageItem> {
        return list
    }

    /**
     * Makes the unlogin panel visible with the given prompt; no method shown here hides it again.
     */
    override fun onUnlogin(unLoginText: String) {
        unloginView.setVisibility(View.VISIBLE)
        tvUnlogin.text = unLoginText

    }

    override fun notifyDataChange() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Paging cursor: the messageId of the last loaded message, or "0" when nothing has been loaded
     * yet.
     */
    override fun getLastId(): String {
        val size = list.size
        return if (size != 0) {
            list[size - 1].messageId
        } else {
            "0"
        }
    }

}
