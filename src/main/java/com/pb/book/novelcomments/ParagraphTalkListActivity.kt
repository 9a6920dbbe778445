/*
 * Shows one chapter's discussion comments in a pull-to-refresh list, with an input bar for posting
 * a comment or replying to one. Loading goes through the presenter, which reads the shared list,
 * the paging type, the last timestamp and the ids from this activity through the view interface.
 * It then reports back through notifyDataChanged, stopRefresh, stopLoadMore and the load-more
 * toggles. Tapping a row switches the input into reply mode for that comment. Unsent drafts are
 * kept in a map keyed by novel, order and comment id, and are restored when the same target is
 * picked again.
 */
package com.pb.book.novelcomments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.bean.Comment
import com.pb.book.bean.OrderNumEvent
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.CommunityNormDialog
import com.pb.book.common.utils.CommunityNormUtils
import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.SoftKeyboardStateHelper
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView
import com.pb.book.novelcomments.adapter.ParagraphTalkAdapter
import com.pb.book.novelcomments.viewinterface.ParagraphTalkView
import com.pb.book.novelcomments.presenter.ParagraphTalkListPresenter
import com.pb.book.personalcenter.bean.NovelSummary
import com.pb.book.reward.bean.ShowToastInfo
import com.pb.book.widget.face.FaceRelativeLayout
import de.greenrobot.event.EventBus
import platform.face.EmojiManager
import platform.http.callback.ResponseCallback
import platform.http.error.HttpError

class ParagraphTalkListActivity : MGBaseActivity(), XListView.IXListViewListener, ParagraphTalkView {
    private lateinit var listview: XListView        // 评论列表
    private var mFaceRelativeLayout: FaceRelativeLayout? = null
    private var editText: EditText? = null
    /**
     * Set by the keyboard listener in initListener; it decides whether a draft is stashed and
     * whether scrolling drops focus.
     */
    private var isShowKeyboard = false
    private var pubButton: Button? = null    // 发布按钮
    private var tvTalk: TextView? = null
    private lateinit var tvTalkNum: TextView
    private val statusMargin: View by bindView(R.id.status_margin)

    lateinit var tvNovelName: TextView
    lateinit var ivNovelCover: ImageView
    lateinit var tvAuthorName: TextView
    lateinit var rlNovelInfo: RelativeLayout
    lateinit var tvClickNum: TextView
    lateinit var ll_novel: LinearLayout

    /**
     * True while any load is in flight, whether refresh or load more; onRefresh and onLoadMore
     * both do nothing while it is set, and only stopRefresh or stopLoadMore clear it.
     */
    private var isRefresh = false
    private var talkNum: Int = 0
    private var novelId: String = ""
    private var orderNum: String = ""
    private var charpterName = ""
    /**
     * The same instance is handed to the adapter and returned by getTalkList, so presenter edits
     * appear after notifyDataChanged.
     */
    private var list: ArrayList<Comment> = ArrayList()
    /**
     * "new" for a refresh from the top and "next" for loading further pages; the presenter reads
     * it through getType.
     */
    private var type = "new"
    private val adapter = ParagraphTalkAdapter()
    private val presenter = ParagraphTalkListPresenter()
    /**
     * Drafts keyed as novelId_orderNum_commentId; a top-level draft has an empty comment id, so
     * novel 12 and order 3 give the key "12_3_".
     */
    var cachedTexts: HashMap<String, String> = HashMap()
    /**
     * Index into list of the comment being answered, or -1 when posting a top-level comment;
     * pubTalk adds reply fields only when it is not -1.
     */
    private var replyPosition = -1
    /**
     * Id of the comment being answered, or "" when not replying; it forms the last part of every
     * cachedTexts key.
     */
    var currentCommentId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paragraph_talk_list)
        // initData must run before initViews reads charpterName, and findViews before initViews
        // and initListener dereference the views.
        initData()
        findViews()
        initViews()
        initListener()
        // 获取数据
        presenter.paragraphView = this
        presenter.getParagraphTalkList()

        // 把状态栏的颜色设置为黑色
        statusMargin.setBackgroundColor(resources.getColor(R.color.c_000000))
        // The delay lets the layout settle; gaining focus then runs the focus listener, which
        // checks login and the norms dialog before opening the keyboard.
        if (intent.getBooleanExtra("edit_focus", false)) {
            editText?.postDelayed(Runnable {
                editText?.requestFocus()
            }, 500)
        }
    }

    private fun initData() {
        // Each of these extras must be present; a missing one throws NullPointerException here.
        novelId = intent.getStringExtra("novel_id")!!
        orderNum = intent.getStringExtra("order_num")!!
        charpterName = intent.getStringExtra("charpter_name")!!
    }

    private fun findViews() {
        tvTalkNum = findViewById<View>(R.id.tv_talk_num)!! as TextView
        listview = findViewById<View>(R.id.listview)!! as XListView
        mFaceRelativeLayout = findViewById<View>(R.id.FaceRelativeLayout)!! as FaceRelativeLayout
        editText = findViewById<View>(R.id.ed_dis_detail)!! as EditText
        ivNovelCover = findViewById<View>(R.id.iv_novel_cover)!! as ImageView
        tvNovelName = findViewById<View>(R.id.tv_novel_name)!! as TextView
        tvAuthorName = findViewById<View>(R.id.tv_author_name)!! as TextView
        tvClickNum = findViewById<View>(R.id.tv_click_num)!! as TextView
        rlNovelInfo = findViewById<View>(R.id.ll_novel_info)!! as RelativeLayout
        ll_novel = findViewById<View>(R.id.ll_novel)!! as LinearLayout
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(this)
        // Inflated against the list for layout params but not attached, then added to the list's
        // parent, because setEmptyView only toggles the visibility of a view already on screen.
        val emptyView = inflater.inflate(R.layout.paragraph_empty, listview, false)
        // 将自定义的空白View添加到listView的父View里面
        (listview.parent as ViewGroup).addView(emptyView)
        listview.setEmptyView(emptyView)

        val bookTitle = findViewById<TextView>(R.id.common_title_bar_title_text_view)!!
        bookTitle.text = charpterName
        listview.setPullRefreshEnable(true)
        listview.setPullLoadEnable(true)
        listview.setXListViewListener(this)
        adapter.context = this
        adapter.list = list
        listview.adapter = adapter
        editText!!.hint = ""
        editText!!.setHintTextColor(resources.getColor(R.color.c_999999))

        // The book header shows only when the extra is exactly "1"; a missing extra hides it.
        if ("1".equals(intent.getStringExtra("novel_show"))) {
            ll_novel.visibility = View.VISIBLE
        } else {
            ll_novel.visibility = View.GONE
        }

    }

    /**
     * Pads the content view by the system status bar height and lets the window draw under the
     * status bar.
     */
    private fun smoothSwitchScreen() {
        val content = findViewById<View>(android.R.id.content)!! as ViewGroup
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        content.setPadding(0, resources.getDimensionPixelSize(resId), 0, 0)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }


    private fun initListener() {
        SoftKeyboardStateHelper(findViewById(R.id.root)!!).addOnSoftKeyboardListener(object : SoftKeyboardStateHelper.OnSoftKeyboardListener {
            override fun onKeyboardShown(i: Int) {
                isShowKeyboard = true
            }

            override fun onKeyboardHidden() {
                editText!!.clearFocus()
                isShowKeyboard = false
            }

        })
        // 条目点击 回复评论
        listview.setOnItemClickListener { parent, view, position, id ->
            if (!AccountManager.getInstance().isLoggedIn()) {
                AccountManager.getInstance().login(this)
            } else {
                // The index is shifted by one because the list's header row takes position 0. A
                // comment can be answered only if it is not the user's own and its role is not 2.
                if (!(AccountManager.getInstance().getUserId().equals(list.get(position - 1).userId)) &&
                        list.get(position - 1).role != 2) {

                    // The draft for the previous target is stashed only while the keyboard is up,
                    // before currentCommentId changes.
                    if (isShowKeyboard) {
                        var key = novelId + "_" + orderNum + "_" + currentCommentId
                        cachedTexts.put(key, editText!!.text.toString())
                    }


                    editText!!.requestFocus()
                    currentCommentId = list.get(position - 1).id

                    // Restores any draft for the new target, or clears the field; emoji codes are
                    // turned back into images.
                    var cache = cachedTexts.get(novelId + "_" + orderNum + "_" + currentCommentId)
                    editText!!.setText(EmojiManager.getInstance().parseEmoji(this, cache ?: ""))
                    editText!!.setSelection(editText!!.text.length)
                    editText!!.hint = "" + list.get(position - 1).userName
                    replyPosition = position - 1
                }
            }
        }

        listview.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // A touch on the list while typing closes both panels, stashes the draft and drops
                // reply mode. Returning false lets the list still scroll and handle clicks.
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    if (mFaceRelativeLayout!!.isFacePanelShown() || isShowKeyboard) {
                        hideAllKeyboard()
                        var key = novelId + "_" + orderNum + "_" + currentCommentId
                        cachedTexts.put(key, editText!!.text.toString())
                        currentCommentId = ""
                        editText!!.setText("")
                        editText!!.hint = ""
                    }
                }
                return false
            }

        })

        listview.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Clearing focus goes through the focus listener, which hides the keyboard.
                if (isShowKeyboard)
                    editText!!.clearFocus()
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

        })

        // 返回按钮
        val backBtn = findViewById<View>(R.id.common_title_bar_left_button)!!
        backBtn.setOnClickListener { finish() }

        mFaceRelativeLayout!!.setOnhideSoftKeyboardListener(object : FaceRelativeLayout.OnHideSoftKeyboardListener {
            override fun onHideSoftKeyboard() {
                hideSoftKeyboard()
            }

            override fun onEmojiSelected(spannableString: SpannableString) {
                // do nothing
            }

        })
        // 回复评论
        pubButton = findViewById<View>(R.id.bt_dis_detail_pub)!! as Button
        pubButton!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                pubTalk()

            }
        })
        // Stays unclickable until the text watcher sees non-empty text.
        pubButton!!.isClickable = false

        editText!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        if (!mFaceRelativeLayout!!.isFacePanelShown() && !isShowKeyboard) {

                            // When the input is opened from closed and not in reply mode, the
                            // top-level draft is restored. The cursor is moved after a delay so
                            // the change is not overridden while the field takes focus.
                            if (currentCommentId == "") {
                                editText!!.setText(EmojiManager.getInstance().parseEmoji(this@ParagraphTalkListActivity, cachedTexts.get(novelId + "_" + orderNum + "_" + currentCommentId) ?: ""))
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        editText!!.setSelection(editText!!.text.length)
                                    }

                                }, 200)
                                editText!!.hint = ""
                                replyPosition = -1
                            }
                        }
                        editText!!.requestFocus()
                    } else {
                        AccountManager.getInstance().login(this@ParagraphTalkListActivity)
                    }
                }
                return false
            }
        })

        // 过滤换行
        editText!!.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
            if (source.toString().contains("\n")) source.toString().replace("\n", "") else null
        })
        // On gaining focus, logged-out users are sent to login and lose focus. Otherwise the norms
        // dialog appears first unless already shown: cancel drops focus and confirm opens the
        // keyboard after 100 ms. Losing focus always hides the keyboard.
        editText!!.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (CommunityNormUtils.haveShown()) {
                        showSoft()
                    } else {
                        CommunityNormUtils.showDialog(this, object : CommunityNormDialog.OnCancelListener {
                            override fun onCancelClick() {
                                editText!!.clearFocus()
                            }
                        }, object : CommunityNormDialog.OnConfirmListener {
                            override fun onConfirmClick() {
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        showSoft()
                                    }

                                }, 100)
                            }
                        })
                    }
                } else {
                    editText!!.clearFocus()
                    AccountManager.getInstance().login(this@ParagraphTalkListActivity)
                }
            } else {
                hideSoftKeyboard()
            }
        }
        editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Setting the text to "" after posting makes this run with empty text, which keeps
                // the button disabled.
                pubButton!!.isClickable = TextUtils.isEmpty(s.toString()).not()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    fun hideAllKeyboard() {
        mFaceRelativeLayout!!.hideFacePanel()
        hideSoftKeyboard()
    }

    override fun getTalkList(): ArrayList<Comment> {
        return list
    }

    override fun getNovelId(): String {
        return novelId
    }

    override fun getOrderNum(): String {
        return orderNum
    }

    /**
     * Returns the createTime of the last comment, or 0 when nothing is loaded yet.
     */
    override fun getLastTime(): Long {
        if (list.size != 0) {
            return list.get(list.size - 1).createTime
        }
        return 0
    }

    /**
     * Keeps talkNum in sync so pubTalk can bump it locally; 0 clears the label instead of showing
     * a zero count.
     */
    override fun setTalkNum(num: Int) {
        talkNum = num
        if (num == 0) {
            tvTalkNum.text = ""
        } else {
            tvTalkNum.text = "本章讨论区" + "（" + num.toString() + ""
        }
    }

    override fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun scrollToTop() {
        listview.setSelection(0)
    }

    override fun stopLoadMore() {
        isRefresh = false
        listview.stopLoadMore()
    }

    override fun stopRefresh() {
        listview.refreshDrawableState()
        isRefresh = false
        listview.stopRefresh(true)
    }

    override fun getType(): String {
        return type
    }

    /**
     * A request made while another load is running is dropped, not queued.
     */
    override fun onRefresh() {
        if (!isRefresh) {
            isRefresh = true
            type = "new"
            presenter.getParagraphTalkList()
        }
    }

    override fun onLoadMore() {
        if (!isRefresh) {
            isRefresh = true
            type = "next"
            presenter.getParagraphTalkList()
        }
    }

    /**
     * The emoji panel is hidden so it and the keyboard never show together.
     */
    fun showSoft() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null) {
            if (editText != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
            }
        }
        mFaceRelativeLayout!!.hideFacePanel()
    }

    fun hideSoftKeyboard() {
        // 隐藏键盘
        val imm = this
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Only hides when the input method is attached to this field, so calls from onPause or
        // focus loss are harmless when no keyboard is up.
        if (imm != null && editText != null && imm.isActive(editText)) {
            imm.hideSoftInputFromWindow(editText!!.windowToken, 0)
        }
    }

    override fun onPause() {
        hideSoftKeyboard()
        super.onPause()
    }

    /**
     * Sends the text with the account credentials; the reply target's user and comment ids are
     * added only in reply mode.
     */
    private fun pubTalk() {
        // 回复评论
        val params = HashMap<String, String>()
        params.put("userid", AccountManager.getInstance().getUserId())
        params.put("token", AccountManager.getInstance().getToken())
        params.put("novel_id", "" + novelId)
        params.put("order_num", orderNum)
        if (replyPosition != -1) {
            params.put("reply_userid", list[replyPosition].userId)
            params.put("reply_comment_id", list[replyPosition].id)
        }

        params.put("content", "" + editText!!.text.toString())
        // Disabled for the length of the request; a failure re-enables it, and a success leaves it
        // disabled because the text is cleared.
        pubButton!!.isClickable = false

        // Captured now so that success removes the draft for the target actually sent, even if the
        // user picks another comment meanwhile.
        var commentId = currentCommentId
        ApiRequest("").get(params, object : ResponseCallback<ShowToastInfo>() {

            override fun onFailure(error: HttpError) {
                super.onFailure(error)
                pubButton!!.isClickable = true

            }

            override fun onSuccess(info: ShowToastInfo?) {
                listview.setPullLoadEnable(true)
                if (!TextUtils.isEmpty(info!!.showToast)) {
                    ToastUtils.showToast(info.showToast)
                }
                // orderNum must be numeric; toInt throws NumberFormatException otherwise.
                EventBus.getDefault().post(OrderNumEvent(orderNum.toInt()))
                // 刷新数据
                onRefresh()
                replyPosition = -1
                // The count is bumped locally instead of waiting for the server's figure.
                talkNum++
                setTalkNum(talkNum)
                editText!!.clearFocus()
                editText!!.setText("")
                editText!!.hint = ""
                cachedTexts.remove(novelId + "_" + orderNum + "_" + commentId)
            }
        })

    }

    /**
     * Called by the presenter when more pages exist; noLoadMore turns pulling up off.
     */
    override fun haveLoadMore() {
        listview.setPullLoadEnable(true)
    }

    override fun noLoadMore() {
        listview.setPullLoadEnable(false)
    }


    /**
     * Fills the book header and makes it open the book's link through UrlRouter; the click
     * listener is replaced on every call.
     */
    override fun setNovelInfo(commentDetailObject: NovelSummary) {
        ImageLoader.displayWithPlaceholder(ivNovelCover, commentDetailObject.pic, R.drawable.common_image_not_loaded_30_40)
        tvNovelName.text = commentDetailObject.novelName
        tvAuthorName.text = commentDetailObject.author
        tvClickNum.text = DateFormatUtils.formatReadCount(commentDetailObject.readNum)
        rlNovelInfo.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                UrlRouter.openUrl(this@ParagraphTalkListActivity, commentDetailObject.novelSchema)
            }
        })
    }

    /**
     * On KitKat and later, shows the given view and sizes it to the status bar height.
     */
    private fun setStatusBarTransparent(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.visibility = View.VISIBLE
            val layoutParams = view.layoutParams
            layoutParams.height = getStatusBarHeight()
            view.layoutParams = layoutParams
        }
    }

    override fun showshowSoftKeyboard() {
    }

}
