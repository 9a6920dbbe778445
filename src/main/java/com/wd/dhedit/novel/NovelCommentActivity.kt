package com.wd.dhedit.novel

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.DraftUtils
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.bindView
import com.pb.book.account.bean.LoginEvent
import com.pb.book.common.utils.SoftKeyboardStateHelper
import com.pb.book.widget.face.FaceRelativeLayout
import com.wd.dhedit.novel.adapter.CommentAdapter
import com.wd.dhedit.novel.bean.Comment
import com.wd.dhedit.novel.bean.CommentsObject
import com.wd.dhedit.novel.presenter.CommentPresenter
import com.wd.dhedit.novel.viewinterface.CommentView
import de.greenrobot.event.EventBus
import platform.face.EmojiManager
import platform.http.callback.HttpCallback

class NovelCommentActivity : MGBaseActivity(), XListView.IXListViewListener, CommentView {
    private val title: TextView by bindView(R.id.common_title_bar_title_text_view)
    private val back: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val listView: XListView by bindView(R.id.listview)
    private val ivCover: ImageView by bindView(R.id.comments_novel_cover_image_view)
    private val tvName: TextView by bindView(R.id.comments_novel_name_text_view)
    private val tvAuthor: TextView by bindView(R.id.tv_author)

    private val mFaceRelativeLayout: FaceRelativeLayout by bindView(R.id.FaceRelativeLayout)
    private val editText: EditText by bindView(R.id.ed_dis_detail)
    private val send: TextView by bindView(R.id.bt_dis_detail_pub)

    private var page = 0
    var isPub: Boolean = false
    private var isShowKeyBord = false
    private var comments: CommentsObject? = null
    private var adapter = CommentAdapter()
    private var presenter: CommentPresenter = CommentPresenter()
    private var list: ArrayList<Comment> = ArrayList()
    private var refreshType = "new"//刷新类型
    var cachedTexts = HashMap<String, String>()

    var currentCommentId = ""
    private var replyPosition = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        initviews()
        presenter.attachView(this)
        presenter.loadComments()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun initviews() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.comment_empty_view, listView, false)
        (listView.parent as ViewGroup).addView(emptyView)
        listView.emptyView = emptyView

        editText.hint = "写下你的评论"
        title.text = ""
        back.setOnClickListener { finish() }
        adapter.setContext(this)
        adapter.setData(list)
        listView.adapter = adapter
        listView.setXListViewListener(this)

        mFaceRelativeLayout.setOnhideSoftKeyboardListener(object : FaceRelativeLayout.OnHideSoftKeyboardListener {
            override fun onHideSoftKeyboard() {
                hideSoftKeyboard()
            }

            override fun onEmojiSelected(spannableString: SpannableString) {
            }
        })

        send.setOnClickListener { v ->
            val account = AccountManager.getInstance()
            if (account.isLoggedIn()) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    if (!isPub) {
                        isPub = true
                        pubComment()
                    }
                }
            } else {
                AccountManager.getInstance().login(this)
            }
        }

        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (isShowKeyBord) {
                    editText.clearFocus()
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })

        listView.setOnItemClickListener({ p, v, position, id ->
            if (position != 0) {
                val account = AccountManager.getInstance()
                if (account.isLoggedIn()) {
                    if (!AccountManager.getInstance().getUserId().equals(list.get(position - 1).userId)) {
                        if (isShowKeyBord) {
                            cachedTexts.put(novelId + "_" + currentCommentId, editText.text.toString())
                        }
                        editText.requestFocus()
                        currentCommentId = list.get(position - 1).commentId
                        val faceText = EmojiManager.getInstance().parseEmoji(this, cachedTexts.get(novelId + "_" + currentCommentId).orEmpty())
                        editText.setText(faceText)
                        editText.setSelection(editText.getText().toString().length)
                        editText.hint = "" + list.get(position - 1).content
                        replyPosition = (position - 1)
                        showshowSoftKeyboard()
                    }
                } else {
                    AccountManager.getInstance().login(this)
                }
            }
        })


        listView.setOnTouchListener { v, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN && (mFaceRelativeLayout.isFacePanelShown() || isShowKeyBord)) {
                hideSoftKeyboard()
                cachedTexts.put(novelId + "_" + currentCommentId, editText.text.toString())
                currentCommentId = ""
                editText.setText("")
                editText.hint = "写下你的评论"
            }
            false
        }

        SoftKeyboardStateHelper(findViewById(R.id.ll_root)).addOnSoftKeyboardListener(object : SoftKeyboardStateHelper.OnSoftKeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                isShowKeyBord = true
            }

            override fun onKeyboardHidden() {
                editText.clearFocus()
                isShowKeyBord = false
            }
        })

        /**
         * 点击评论框
         */
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showshowSoftKeyboard()
            }
        }
        editText.setOnTouchListener({ v, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                val account = AccountManager.getInstance()
                if (account.isLoggedIn()) {
                    if (!mFaceRelativeLayout.isFacePanelShown() && !isShowKeyBord && currentCommentId == "") {
                        val faceText = EmojiManager.getInstance().parseEmoji(this, cachedTexts.get(novelId + "_" + currentCommentId).orEmpty())
                        editText.setText(faceText)
                        Handler().postDelayed({
                            editText.setSelection(editText.getText().toString().length)
                        }, 200)
                        editText.hint = "写下你的评论"
                        replyPosition = -1
                    }
                    editText.requestFocus()
                } else {
                    AccountManager.getInstance().login(this)
                }
            }
            false
        })
    }

    fun pubComment() {
        val map = HashMap<String, String>()
        val account = AccountManager.getInstance()
        map.put("user_id", account.getUserId())
        map.put("token", account.getToken())
        map.put("novel_id", novelId)
        map.put("comment", editText.getText().toString())
        if (replyPosition != -1) {
            map.put("reply_user_id", list.get(replyPosition).userId)
            map.put("reply_comment_id", list.get(replyPosition).commentId)
        }

        ApiRequest("").post(map, object : HttpCallback() {
            override fun onSuccess() {
                replyPosition = -1
                DraftUtils.save("")
                mFaceRelativeLayout.hideFacePanel()
                editText.setText("")
                hideSoftKeyboard()
                refreshType = "new"
                presenter.loadComments()
                listView.setSelection(0)
                editText.hint = "写下你的评论"
            }

            override fun onFinish() {
                super.onFinish()
                isPub = false
            }
        })
    }


    fun hideSoftKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager.isActive(editText)) {
            manager.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    override fun getType(): String {
        return refreshType
    }

    override fun getDataList(): ArrayList<Comment> {
        return list
    }


    override fun stopLoadMore() {
        listView.stopLoadMore()
    }

    override fun stopRefresh() {
        listView.stopRefresh(true)
    }

    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun getLastParam(): String {
        if (comments != null) {
            if (list.size != 0) {
                return list.get(list.size - 1).commentId
            }
        }
        return "0"
    }

    override fun noLoadMore() {
        listView.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        listView.setPullLoadEnable(true)
    }

    override fun setComments(commentsObject: CommentsObject?) {
        comments = commentsObject
        ImageLoader.displayWithPlaceholder(ivCover, commentsObject!!.coverUrl, R.drawable.icon_book_default)
        tvAuthor.text = commentsObject.author
        tvName.text = commentsObject.name
    }

    override fun onRefresh() {
        refreshType = "new"
        presenter.loadComments()
    }

    override fun onLoadMore() {
        refreshType = "next"
        presenter.loadComments()
    }

    override fun getNovelId(): String {
        return intent.getStringExtra("novel_id")!!
    }

    fun onEventMainThread(event: LoginEvent) {
        refreshType = "new"
        presenter.loadComments()
    }


    fun showshowSoftKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        mFaceRelativeLayout.hideFacePanel()
    }

}
