package com.landevan.duihuaedit.novel

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.limxing.xlistview.view.XListView
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.common.api.ApiRequest
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.common.utils.ViewFinder
import com.landevan.duihuaedit.account.bean.LoginEvent
import com.landevan.duihuaedit.common.utils.SoftKeyboardStateHelper
import com.landevan.duihuaedit.common.widget.FaceRelativeLayout
import com.landevan.duihuaedit.novel.adapter.CommentAdapter
import com.landevan.duihuaedit.novel.bean.Comment
import com.landevan.duihuaedit.novel.bean.CommentsObject
import com.landevan.duihuaedit.novel.presenter.CommentPresenter
import com.landevan.duihuaedit.novel.viewinterface.CommentView

import platform.face.FaceManager
import platform.http.callback.HttpCallback3

class NovelCommentActivity : BaseActivity(), XListView.IXListViewListener, CommentView {
    private val title by ViewFinder.bindView<TextView>(this, R.id.common_title_bar_title_text_view)
    private val back by ViewFinder.bindView<ImageButton>(this, R.id.common_title_bar_left_button)
    private val listView by ViewFinder.bindView<XListView>(this, R.id.listview)
    private val ivCover by ViewFinder.bindView<ImageView>(this, R.id.comments_novel_cover_image_view)
    private val tvName by ViewFinder.bindView<TextView>(this, R.id.comments_novel_name_text_view)
    private val tvAuthor by ViewFinder.bindView<TextView>(this, R.id.tv_author)
    private val mFaceRelativeLayout by ViewFinder.bindView<FaceRelativeLayout>(this, R.id.FaceRelativeLayout)
    private val editText by ViewFinder.bindView<EditText>(this, R.id.ed_dis_detail)
    private val send by ViewFinder.bindView<TextView>(this, R.id.bt_dis_detail_pub)
    private var comments: CommentsObject? = null
    private var adapter = CommentAdapter()
    private var presenter = CommentPresenter()
    private var list = ArrayList<Comment>()
    private var refreshType = "new"
    // Unsent text per reply target, keyed by "<novelId>_<commentId>"
    var cachedTexts = HashMap<String,String>()
    var currentCommentId = ""
    private var replyPosition = -1
    private var page = 0
    private var isShowKeyBord = false
    var isPub = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        initviews()
        presenter.attachView(this)
        presenter.loadComments()
    }

    fun initviews() {

        val v = LayoutInflater.from(this).inflate(R.layout.comment_empty_view, listView, false)
        (listView.getParent() as ViewGroup).addView(v)
        listView.setEmptyView(v)
        editText.setHint("写下你的评论")
        title.setText("")
        back.setOnClickListener { finish() }
        adapter.setContext(this)
        adapter.setData(list)
        listView.setAdapter(adapter)
        listView.setXListViewListener(this)
        mFaceRelativeLayout.setOnhideSoftKeyboardListener(object : FaceRelativeLayout.OnHideSoftKeyboardListener {
            override fun onHideSoftKeyboard() {
                hideSoftKeyboard()
            }

            override fun onFaceSelected(ss: SpannableString) {

            }
        })
        send.setOnClickListener {
            if (AccountManager.getInstance().isLogin()) {
                if(!TextUtils.isEmpty(editText.text.toString())&&!isPub)
                {
                    isPub=true
                    pubComment()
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

        listView.setOnItemClickListener { parent, view, position, id ->
            if (position != 0) {
                if (AccountManager.getInstance().isLogin()) {
                    if (!AccountManager.getInstance().getUserId().equals(list.get(position - 1).userId)) {
                        if (isShowKeyBord) {
                            cachedTexts.put (getNovelId()+ "_" + currentCommentId,editText.text.toString())
                        }

                        editText.requestFocus()
                        currentCommentId = list.get(position - 1).commentId

                        editText.setText(FaceManager.getInstance().getFaceText(this, (cachedTexts.get (getNovelId()+ "_" + currentCommentId) ?: "")  ))
                        editText.setSelection(editText.text.toString().length)
                        editText.setHint("" + list.get(position - 1).nickName)
                        replyPosition = position - 1

                        showshowSoftKeyboard()
                    }
                } else {
                    AccountManager.getInstance().login(this)
                }
            }
        }
        listView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mFaceRelativeLayout.isFaceViewShowing() || isShowKeyBord) {
                        hideSoftKeyboard()
                        cachedTexts.put (getNovelId()+ "_" + currentCommentId,editText.text.toString())
                        currentCommentId = ""
                        editText.setText("")
                        editText.setHint("写下你的评论")

                    }
                }
                return false
            }
        })

        SoftKeyboardStateHelper(findViewById(R.id.ll_root)).addSoftKeyboardStateListener(object :
                SoftKeyboardStateHelper.OnSoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(softKeyBoardHeight: Int) {
                isShowKeyBord = true
            }

            override fun onSoftKeyboardClosed() {
                editText.clearFocus()
                isShowKeyBord = false
            }
        });
        editText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus)
                    showshowSoftKeyboard()
            }
        })
        editText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (AccountManager.getInstance().isLogin()) {
                        if (!mFaceRelativeLayout.isFaceViewShowing() && !isShowKeyBord && currentCommentId == "") {
                            editText.setText(FaceManager.getInstance().getFaceText(this@NovelCommentActivity, (cachedTexts.get (getNovelId()+ "_" + currentCommentId) ?: "")))
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    editText.setSelection(editText.text.toString().length)
                                }
                            }, 200);

                            editText.setHint("写下你的评论")

                            replyPosition = -1
                        }
                        editText.requestFocus()
                    } else {
                        AccountManager.getInstance().login(this@NovelCommentActivity)
                    }
                }
                return false
            }
        })

    }

    fun pubComment() {
        var map = HashMap<String, String>()
        map.put("user_id", AccountManager.getInstance().getUserId())
        map.put("token", AccountManager.getInstance().getToken())
        map.put("novel_id", getNovelId())
        map.put("comment", editText.text.toString())
        if (replyPosition != -1) {
            map.put("reply_user_id", list.get(replyPosition).userId)
            map.put("reply_comment_id", list.get(replyPosition).commentId)
        }
        ApiRequest("").post(map, object : HttpCallback3() {
            override fun onSuccess() {
                replyPosition = -1
                ToastUtils.show("")
                mFaceRelativeLayout.hideFaceView()
                editText.setText("")
                hideSoftKeyboard()
                refreshType = "new"
                presenter.loadComments()
                listView.setSelection(0);
                editText.setHint("写下你的评论")

            }

            override fun onFinish() {
                super.onFinish()
                isPub=false
            }
        })
    }


    fun hideSoftKeyboard() {
        var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null && editText != null && imm.isActive(editText)) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    override fun getType(): String {
        return refreshType
    }

    override fun getDataList(): ArrayList<Comment> {
        return list
    }


    override fun onRefresh() {
        refreshType = "new"
        presenter.loadComments()
    }

    override fun onLoadMore() {
        refreshType = "next"
        presenter.loadComments()
    }

    override fun stopLoadMore() {
        listView.a(true)
    }

    override fun stopRefresh() {
        listView.a()
    }

    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun getNovelId(): String {
        return getIntent().getStringExtra("novel_id")
    }

    override fun getLastParam(): String {
        if (comments == null || list == null || list.size == 0) {
            return "0"
        }
        return list.get(list.size - 1).commentId
    }

    override fun noLoadMore() {
        listView.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        listView.setPullLoadEnable(true)
    }

    override fun setComments(commentsObject: CommentsObject?) {
        comments = commentsObject
        ImageLoader.loadImage(ivCover, commentsObject!!.cover,
                R.drawable.icon_book_default)
        tvAuthor.setText(commentsObject!!.author)
        tvName.setText(commentsObject!!.name)
    }

    fun onEventMainThread(event: LoginEvent) {
        refreshType = "new"
        presenter.loadComments()
    }

    fun showshowSoftKeyboard() {
        var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null && editText != null) {
            imm.showSoftInput(editText, 2)
        }

        mFaceRelativeLayout.hideFaceView()
    }
}
