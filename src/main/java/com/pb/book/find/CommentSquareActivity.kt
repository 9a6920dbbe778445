/*
 * Shows a paged, pull-to-refresh list of comment-square items and implements CommentSquareView, so
 * the presenter can read the list, refresh type and last item id, and can drive the list's
 * refresh, load-more and pull-load state. The activity and the adapter share one ArrayList, so
 * items added through getList appear after notifityDataChanged. The isRequesting flag keeps
 * pull-to-refresh and load-more from starting overlapping requests. When the red-dot count for
 * findId is positive, a reply-reminder header is attached. Tapping it opens ReplyRemindActivity
 * and clears the count on the server.
 */
package com.pb.book.find

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.common.CommonAgent
import com.pb.book.common.ReddotManager
import com.pb.book.common.share.ShareTools
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.bindView
import com.pb.book.find.adapter.CommentSquareAdapter
import com.pb.book.find.bean.CommentSquareList
import com.pb.book.find.bean.CommentSquareItem
import com.pb.book.find.viewinterface.CommentSquareView
import com.pb.book.find.presenter.CommentSquarePresenter
import com.umeng.analytics.MobclickAgent
import platform.http.callback.HttpCallback
import platform.http.request.HttpRequest

class CommentSquareActivity : MGBaseActivity(), XListView.IXListViewListener, CommentSquareView {
    val listview: XListView by bindView(R.id.listview)
    val back: ImageButton by bindView(R.id.common_title_bar_left_button)
    val tvTitle: TextView by bindView(R.id.common_title_bar_title_text_view)
    val rightBtn: ImageButton by bindView(R.id.common_title_bar_right_button)

    private var ivBookCover: ImageView? = null
    private var headView: View? = null
    private var replyInfo: CommentSquareList.ReplyInfo? = null
    private var replyRemindLayout: LinearLayout? = null
    /**
     * Set by onRefresh and onLoadMore and cleared only in stopRefresh or stopLoadMore; until one
     * of those runs, further pulls are ignored. The first request in onCreate does not set it.
     */
    private var isRequesting: Boolean = false
    private var tvReplyNum: TextView? = null

    private var headViewRoot: RelativeLayout? = null

    private var commentList = ArrayList<CommentSquareItem>()

    var adapter = CommentSquareAdapter()
    /**
     * "new" means the first page after a refresh and "next" means the page after the last loaded
     * item; exposed through getRefreshType.
     */
    private var refreshType: String = "new"
    private var presenter: CommentSquarePresenter = CommentSquarePresenter()
    //消息推送时判断红点
    private var findId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_comment_square)

        initView()

        adapter.context = this
        // The adapter holds the same list instance as commentList, so clearing or filling either
        // is seen by both.
        adapter.list = this.commentList
        this.listview.setAdapter(adapter)

        presenter.commentView = this
        presenter.getCommentSquare()

        // Scrolls the list so that the item at adapter index i is visible.
        adapter.listener = object :CommentSquareAdapter.OnSpreatCLick{
            override fun onClick(i: Int) {
                var i = i
                // With two header views the list position is one past the adapter index, so i is
                // shifted to match.
                if (listview.getHeaderViewsCount() == 2) {
                    i++
                }
                // Example: with first visible 3 and last visible 8, i=3 or i=9 triggers a jump,
                // while i=5 is already on screen and is left alone.
                if (i <= listview.getFirstVisiblePosition()
                    || i > listview.getLastVisiblePosition()
                ) {
                    listview.setSelection(i)
                }
            }
        }
    }

    private fun initView() {
        back.setOnClickListener { finish() }
        tvTitle.text = "书评广场"

        listview.setXListViewListener(this)

        // The empty view is added to the list's parent because setEmptyView only toggles the
        // visibility of a view that is already in the layout.
        val view = LayoutInflater.from(this).inflate(R.layout.view_empty, null)
        (view.findViewById(R.id.text) as TextView).text = "暂无内容"
        (listview.parent as ViewGroup).addView(view)
        listview.setEmptyView(view)

        // The reminder header is inflated once here but only attached to the list in setSetFindId.
        val view1 = LayoutInflater.from(this).inflate(R.layout.comment_square_remind_head, null)
        headView = view1
        headViewRoot = headView!!.findViewById(R.id.root) as RelativeLayout
        replyRemindLayout = headView!!.findViewById(R.id.ll_reply_remind) as LinearLayout
        ivBookCover = headView!!.findViewById(R.id.iv_book_cover) as ImageView
        tvReplyNum = headView!!.findViewById(R.id.tv_reply_num) as TextView
    }

    override fun setRightBtn(title: String, content: String, imageUrl: String, schema: String) {
        rightBtn.setImageResource(R.drawable.reward_share)
        rightBtn.visibility = View.VISIBLE
        rightBtn.setOnClickListener { v ->
            ShareTools.getInstance().shareLink(
                this@CommentSquareActivity, title, content,
                schema, imageUrl)
        }
    }

    override fun onRefresh() {
        if (!isRequesting) {
            // The shared list is emptied before the request so the fresh first page replaces the
            // old items instead of being appended.
            adapter.list?.clear()
            adapter.notifyDataSetChanged()
            isRequesting = true
            refreshType = "new"
            presenter.getCommentSquare()
        }
    }

    override fun onLoadMore() {
        if (!isRequesting) {
            isRequesting = true
            refreshType = "next"
            presenter.getCommentSquare()
        }
    }

    override fun getList(): ArrayList<CommentSquareItem> {
        return commentList
    }

    override fun getRefreshType(): String {
        return refreshType
    }

    override fun stopRefresh() {
        isRequesting = false
        listview.stopRefresh(true)
    }

    override fun stopLoadMore() {
        isRequesting = false
        listview.stopLoadMore()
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

    // 加载更多
    override fun getLastLoadParameter(): String {
        // The last item's id is the cursor for the next page; for example, if the last item has id
        // 42, this returns "42". An empty list gives "0".
        return if (commentList.size != 0) {
            commentList[commentList.size - 1].id.toString()
        } else {
            "0"
        }
    }

    override fun setReplyInfo(replyInfo: CommentSquareList.ReplyInfo?) {
        this.replyInfo = replyInfo
    }

    override fun setSetFindId(id: String?) {
        // A null id throws here.
        this.findId = id!!

        if(ReddotManager.getReddotCount(this.findId) > 0) {
            // Removing before adding keeps repeated calls from attaching the header twice.
            listview.removeHeaderView(headView)
            listview.addHeaderView(headView)
            val count = ReddotManager.getReddotCount(this.findId)
            // Requires setReplyInfo to have been called with a non-null value first, or this
            // throws.
            ImageLoader.displayWithPlaceholder(ivBookCover, replyInfo!!.latestUserImgUrl,
                R.drawable.icon_default_50_65)
            tvReplyNum!!.setText(count.toString() + "条新回复")
            replyRemindLayout!!.setOnClickListener(View.OnClickListener {
                startActivity(Intent(this@CommentSquareActivity, ReplyRemindActivity::class.java))
                MobclickAgent.onEvent(this@CommentSquareActivity, "MSG_NOTIFY")
                // The red dot is dismissed and the header removed only after the server call
                // succeeds.
                CommonAgent.clearSquareReddotCount(findId, object : HttpCallback() {
                    override fun onSuccess() {
                        ReddotManager.dismissReddotByCount(findId)
                        listview.removeHeaderView(headView)
                    }

                    override fun onResponse(request: HttpRequest?) {
                        request!!.setSuccess(true)
                    }
                })
            })
        }
    }
}
