/*
 * Shows a scrolling list of one person's comments, loaded through AllCommentPresenter. The
 * presenter reads this screen's list, type, personal id, refresh mode and last item through the
 * AllCommentView callbacks, then calls back to stop the spinners, turn load-more on or off and
 * redraw. onCreate reads the intent extras before it wires the views, binds the shared list to the
 * adapter and starts the first load. Pull-to-refresh and load-more share one in-flight flag, so
 * only one request runs at a time.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.bindView
import com.pb.book.personalcenter.adapter.MineAllCommentAdapter
import com.pb.book.personalcenter.bean.CommentPageObject
import com.pb.book.personalcenter.viewinterface.AllCommentView
import com.pb.book.personalcenter.presenter.AllCommentPresenter

/**
 * 我的所有评论页面
 */
class AllCommentActivity : MGBaseActivity(), XListView.IXListViewListener, AllCommentView {
    val listview: XListView by bindView(R.id.listview)
    val back: ImageButton by bindView(R.id.common_title_bar_left_button)
    val tvTitle: TextView by bindView(R.id.common_title_bar_title_text_view)
    /**
     * Set by onRefresh and onLoadMore and cleared only by stopRefresh or stopLoadMore, so the
     * presenter must call one of those after every load or later pulls are ignored.
     */
    private var isRequare = false
    private var type = 0
    /**
     * The adapter and getList share this one list, so changes the presenter makes to it appear
     * after notifityDataChanged.
     */
    private var list: ArrayList<CommentPageObject.CommentItem> = ArrayList()
    private var adapter: MineAllCommentAdapter = MineAllCommentAdapter()
    /**
     * "new" means pull-to-refresh and "next" means paging; the first load in onCreate runs with
     * "new".
     */
    private var refreshType = "new"
    private var title = ""
    private var personalId = ""
    private var presenter: AllCommentPresenter = AllCommentPresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_comment_square)
        initData()
        initView()
        adapter.setContext(this)
        adapter.setData(list)
        adapter.type = type
        listview.adapter = adapter
        // The empty view is added to the list's parent because an AdapterView only switches the
        // visibility of an empty view that is already in the layout.
        val noDataView = LayoutInflater.from(this).inflate(R.layout.view_empty, null)
        val text = noDataView.findViewById<View>(R.id.text)!! as TextView
        text.text = "暂无内容"
        val parent = listview.parent as ViewGroup
        parent.addView(noDataView)
        listview.emptyView = noDataView
        presenter.commentView = this
        presenter.getdata()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        type = intent.getIntExtra("type", 0)
        title = intent.getStringExtra("title")!!
        personalId = intent.getStringExtra("personal_id")!!
    }

    private fun initView() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        tvTitle.setText(title)
        listview.setXListViewListener(this)
    }

    override fun onRefresh() {
        if (isRequare) {
            return
        }
        isRequare = true
        refreshType = "new"
        presenter.getdata()

    }

    override fun onLoadMore() {
        if (isRequare) {
            return

        }
        isRequare = true
        refreshType = "next"
        presenter.getdata()
    }

    override fun getList(): ArrayList<CommentPageObject.CommentItem> {
        return list
    }

    override fun getRefreshType(): String = refreshType

    override fun stopRefresh() {
        isRequare = false;
        listview.stopRefresh(true)

    }

    override fun stopLoadMore() {
        isRequare = false
        listview.stopLoadMore()

    }

    override fun noLoadMore() {
        listview.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        listview.setPullLoadEnable(true)
    }

    fun getAdapter(): MineAllCommentAdapter = adapter

    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    fun setAdapter(adapter: MineAllCommentAdapter) {
        this.adapter = adapter
    }

    override fun getLastLoadParameter(): String {
        // The last loaded item's addTime is the paging cursor; for example, items with addTime 100
        // and 90 give "90", and an empty list gives "0".
        return if (list.size != 0) list.get(list.size - 1).addTime.toString() else "0"
    }

    /**
     * Sent as text; it is "0" when the intent has no "type" extra.
     */
    override fun getType(): String = type.toString()

    override fun getPersonalId(): String = personalId
}
