/*
 * Shows a list of comments in a pull-to-refresh, load-more list and acts as the view that
 * CommentPresenter drives. The comment type, title and personal id come from the launching intent.
 * The presenter reads paging state through getRefreshType, getLastLoadParameter, getType and
 * getPersonalId, and fills the shared items list. It then calls back to notify the adapter, end
 * the refresh or load-more state, and enable or disable further loading. The loading flag keeps
 * refresh and load-more requests from overlapping until the presenter calls a stop method.
 */
package com.prirenix.app000005.personalcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.bindView
import com.prirenix.app000005.personalcenter.adapter.MineAllCommentAdapter
import com.prirenix.app000005.personalcenter.bean.PersonalInfoObject
import com.prirenix.app000005.personalcenter.presenter.CommentPresenter
import com.prirenix.app000005.personalcenter.viewinterface.CommentView

class AllCommentActivity : BaseActivity(), XListView.IXListViewListener, CommentView {
    val listview: XListView by bindView(R.id.listview)

    /**
     * Set before each refresh or load-more request and cleared only in stopRefresh or
     * stopLoadMore, so gestures made while a request is running are ignored.
     */
    private var loading = false
    private var commentType = 0
    val back: ImageButton by bindView(R.id.common_title_bar_left_button)
    val tvTitle: TextView by bindView(R.id.common_title_bar_title_text_view)
    private var items = ArrayList<PersonalInfoObject.InFo>()
    var adapter = MineAllCommentAdapter()
    /**
     * Read by the presenter: "new" asks for the first page and "next" asks for the page after the
     * last loaded item.
     */
    private var refreshType = "new"
    private var title = ""
    private var personalId = ""
    private var presenter = CommentPresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_comment_square)
        readIntentExtras()
        setupViews()
        adapter!!.setContext(this)
        // The adapter gets the same list that getList returns, so the presenter's changes appear
        // after notifityDataChanged.
        adapter!!.setList(items)
        adapter!!.setType(commentType)
        listview!!.setAdapter(adapter)

        val v = LayoutInflater.from(this).inflate(R.layout.view_empty, null)
        (v.findViewById(R.id.text) as TextView).text = "暂无内容"
        (listview!!.getParent() as ViewGroup).addView(v)
        listview!!.setEmptyView(v)
        presenter.setView(this)
        // The first load leaves loading false and refreshType at "new".
        presenter.requestData()
    }

    private fun readIntentExtras() {
        commentType = intent.getIntExtra("type", 0)
        title = intent.getStringExtra("title")
        personalId = intent.getStringExtra("personal_id")
    }

    private fun setupViews() {
        back!!.setOnClickListener(View.OnClickListener { finish() })
        tvTitle!!.setText(title)
        listview!!.setXListViewListener(this)


    }

    override fun onRefresh() {
        if (!loading) {
            loading = true
            refreshType = "new"
            presenter.requestData()
        }
    }

    override fun onLoadMore() {
        if (!loading) {
            loading = true
            refreshType = "next"
            presenter.requestData()
        }
    }

    override fun getList(): ArrayList<PersonalInfoObject.InFo> {

        return items
    }

    override fun getRefreshType(): String {
        return refreshType
    }

    override fun stopRefresh() {
        loading = false
        // ends the pull-to-refresh state of the list
        listview!!.a(true)
    }

    override fun stopLoadMore() {
        loading = false
        // ends the load-more state of the list
        listview!!.a()
    }

    override fun noLoadMore() {
        listview!!.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        listview!!.setPullLoadEnable(true)
    }

    override fun notifityDataChanged() {
        adapter!!.notifyDataSetChanged()
    }

    override fun getLastLoadParameter(): String {
        // An empty list gives "0". If the last item's loadParameter is 42, the result is "42".
        return if (items!!.size > 0) items!![items!!.size - 1].loadParameter.toString() else "0"
    }

    override fun getType(): String {
        return commentType.toString()
    }

    override fun getPersonalId(): String {
        return personalId
    }
}
