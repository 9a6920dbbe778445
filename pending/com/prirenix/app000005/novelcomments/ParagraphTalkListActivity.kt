package com.prirenix.app000005.novelcomments

import android.content.Context
import android.os.Build
import android.os.Bundle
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
import com.limxing.xlistview.view.XListView.IXListViewListener
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.bean.Comment
import com.prirenix.app000005.bean.OrderNumEvent
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.api.ApiRequest
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.CommunityNormChecker
import com.prirenix.app000005.common.utils.CommunityNormDialog
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.NumberFormatUtils
import com.prirenix.app000005.common.utils.SoftKeyboardStateHelper
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.common.utils.ViewFinder
import com.prirenix.app000005.novelcomments.adapter.ParagraphTalkAdapter
import com.prirenix.app000005.novelcomments.presenter.ParagraphTalkListPresenter
import com.prirenix.app000005.novelcomments.viewinterface.ParagraphTalkView
import com.prirenix.app000005.personalcenter.bean.CommentNovelInfo
import com.prirenix.app000005.reward.bean.CommentResultObject
import com.prirenix.app000005.widget.face.FaceRelativeLayout
import de.greenrobot.event.EventBus
import platform.face.FaceManager
import platform.http.callback.HttpCallback

class ParagraphTalkListActivity : BaseActivity(), IXListViewListener, ParagraphTalkView {

    private lateinit var tvTalkNum: TextView
    private lateinit var listview: XListView
    private var tvTalk: TextView? = null
    private var talkNum = 0
    private var mFaceRelativeLayout: FaceRelativeLayout? = null
    private var editText: EditText? = null
    private var isShowKeyBord = false
    private var replyPosition = -1
    private var charpterName = ""
    lateinit var ivNovelCover: ImageView
    lateinit var tvNovelName: TextView
    lateinit var tvAuthorName: TextView
    lateinit var tvClickNum: TextView
    lateinit var rlNovelInfo: RelativeLayout
    lateinit var ll_novel: LinearLayout
    private val statusMargin: View by ViewFinder.bind(this, R.id.status_margin)

    private var list: ArrayList<Comment> = ArrayList()
    private val adapter = ParagraphTalkAdapter()
    private val presenter = ParagraphTalkListPresenter()
    private var novelId = ""
    private var orderNum = ""
    private var type = "new"

    var cachedTexts: HashMap<String, String> = HashMap()
    var currentCommentId: String = ""

    override fun getTalkList(): ArrayList<Comment> {
        return list
    }

    override fun getNovelId(): String {
        return novelId
    }

    override fun getOrderNum(): String {
        return orderNum
    }

    override fun getType(): String {
        return type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paragraph_talk_list)
        initData()
        findViews()
        initViews()
        initListener()
        presenter.attachView(this)
        presenter.loadComments()

        statusMargin.setBackgroundColor(resources.getColor(R.color.c_000000))

        if (intent.getBooleanExtra("edit_focus", false)) {
            editText?.postDelayed({
                editText?.requestFocus()
            }, 500)
        }
    }

    private fun initData() {
        novelId = intent.getStringExtra("novel_id")
        orderNum = intent.getStringExtra("order_num")
        charpterName = intent.getStringExtra("charpter_name")
    }

    override fun getLastTime(): Long {
        return if (list.size != 0) {
            list[list.size - 1].createTime.toLong()
        } else {
            0
        }
    }

    private fun findViews() {
        tvTalkNum = findViewById(R.id.tv_talk_num) as TextView
        listview = findViewById(R.id.listview) as XListView
        mFaceRelativeLayout = findViewById(R.id.FaceRelativeLayout) as FaceRelativeLayout
        editText = findViewById(R.id.ed_dis_detail) as EditText
        ivNovelCover = findViewById(R.id.iv_novel_cover) as ImageView
        tvNovelName = findViewById(R.id.tv_novel_name) as TextView
        tvAuthorName = findViewById(R.id.tv_author_name) as TextView
        tvClickNum = findViewById(R.id.tv_click_num) as TextView
        rlNovelInfo = findViewById(R.id.ll_novel_info) as RelativeLayout
        ll_novel = findViewById(R.id.ll_novel) as LinearLayout
    }

    private fun initViews() {
        val context = this
        val flater: LayoutInflater = LayoutInflater.from(context)
        val view = flater.inflate(R.layout.paragraph_empty, listview, false)
        val temp = listview.getParent() as ViewGroup;
        temp.addView(view)
        listview.setEmptyView(view)

        (findViewById(R.id.common_title_bar_title_text_view) as TextView).setText(charpterName)

        listview.setPullRefreshEnable(true)
        listview.setPullLoadEnable(true)
        listview.setXListViewListener(this)

        adapter.setContext(context)
        adapter.setList(list)
        listview.setAdapter(adapter)
        editText!!.setHint("")
        editText!!.setHintTextColor(resources.getColor(R.color.c_999999))
        if ("1" == intent.getStringExtra("novel_show")) {
            ll_novel.visibility = View.VISIBLE
        } else {
            ll_novel.visibility = View.GONE
        }
    }

    private fun smoothSwitchScreen() {
        val contentView = findViewById(android.R.id.content) as ViewGroup
        var top: Int
        val i = resources.getIdentifier("status_bar_height", "dimen", "android")
        top = resources.getDimensionPixelSize(i);
        contentView.setPadding(0, top, 0, 0)
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    private fun initListener() {

        SoftKeyboardStateHelper(findViewById(R.id.root)).setOnKeyboardStateListener(object : SoftKeyboardStateHelper.OnKeyboardStateListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                isShowKeyBord = true
            }

            override fun onKeyboardHidden() {
                editText!!.clearFocus()
                isShowKeyBord = false
            }
        })
        listview.setOnItemClickListener { parent, view, position, id ->
            run {

                if (!AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().login(this@ParagraphTalkListActivity)
                } else if (!AccountManager.getInstance().getUserId().equals(list[position - 1].userId) && list[position - 1].role != 2) {
                    if (isShowKeyBord) {
                        cachedTexts["${novelId}_${orderNum}_$currentCommentId"] = editText!!.text.toString()
                    }
                    editText!!.requestFocus()
                    currentCommentId = list[position - 1].id
                    editText!!.setText(FaceManager.getInstance().getDraft(this@ParagraphTalkListActivity, cachedTexts["${novelId}_${orderNum}_$currentCommentId"] ?: ""))
                    editText!!.setSelection(editText!!.text.toString().length)
                    editText!!.setHint("" + list[position - 1].userName)
                    replyPosition = position - 1
                }
            }
        }

        listview.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    if (mFaceRelativeLayout!!.isFaceShowing || isShowKeyBord) {
                        hideAllKeyboard()
                        cachedTexts["${novelId}_${orderNum}_$currentCommentId"] = editText!!.text.toString()
                        currentCommentId = ""
                        editText!!.setText("")
                        editText!!.setHint("")
                    }
                }
                return false
            }
        })
        listview.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (isShowKeyBord) {
                    editText!!.clearFocus()
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

        })
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        mFaceRelativeLayout!!.setOnhideSoftKeyboardListener(object : FaceRelativeLayout.OnHideSoftKeyboardListener {
            override fun onSend(spannableString: SpannableString) {
            }

            override fun onHideSoftKeyboard() {
                hideSoftKeyboard()
            }
        })
        //点击发布
        pubButton = findViewById(R.id.bt_dis_detail_pub) as Button
        pubButton!!.setOnClickListener(object :OnNoRepeatClickListener(){
            override fun onNoRepeatClick(view: View?) {
                pubTalk();
            }
        });
        pubButton!!.setClickable(false)
        editText!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (AccountManager.getInstance().isLogin()) {
                        if (!mFaceRelativeLayout!!.isFaceShowing() && !isShowKeyBord && currentCommentId == "") {
                            editText!!.setText(FaceManager.getInstance().getDraft(this@ParagraphTalkListActivity, cachedTexts["${novelId}_${orderNum}_$currentCommentId"] ?: ""))
                            android.os.Handler().postDelayed({
                                editText!!.setSelection(editText!!.text.toString().length)
                            }, 200)
                            editText!!.setHint("")
                            replyPosition = -1
                        }
                        editText!!.requestFocus()

                    } else {
                        AccountManager.getInstance().login(this@ParagraphTalkListActivity)
                    }
                }
                return false
            }


        })
        editText!!.setFilters(arrayOf<InputFilter>(InputFilter { source, _, _, _, _, _ ->
            // keeps the reply on a single line
            if (source.toString().contains("\n")) source.toString().replace("\n", "") else null
        }))

        editText!!.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // 弹出软键盘
                    // 需要判断用户是否登录

                    if (AccountManager.getInstance().isLogin()) {
                        if (CommunityNormChecker.isAgreed()) {
                            showshowSoftKeyboard()
                        } else {
                            CommunityNormChecker.showNormDialog(
                                    this@ParagraphTalkListActivity,
                                    CommunityNormDialog.OnCancelListener {
                                        editText!!.clearFocus()
                                    },
                                    CommunityNormDialog.OnConfirmListener {
                                        android.os.Handler().postDelayed({
                                            showshowSoftKeyboard()
                                        }, 100)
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

        })
        editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                pubButton!!.setClickable(!TextUtils.isEmpty(s.toString()))
            }
        })
    }

    fun hideAllKeyboard() {
        mFaceRelativeLayout!!.hideFace()
        hideSoftKeyboard()
    }

    override fun setTalkNum(num: Int) {
        talkNum = num
        if (talkNum != 0) {
            tvTalkNum.text = "本章讨论区（${num.toString()}"
        } else {
            tvTalkNum.text = ""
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
        listview.a(true)
    }

    override fun stopRefresh() {
        listview.refreshDrawableState()

        isRefresh = false
        listview.a()
    }

    override fun showSoft() {

    }

    override fun haveLoadMore() {
        listview.setPullLoadEnable(true)
    }

    override fun noLoadMore() {
        listview.setPullLoadEnable(false)
    }

    private var isRefresh = false

    override fun onRefresh() {
        if (!isRefresh) {
            isRefresh = true
            type = "new"
            presenter.loadComments()
        }
    }

    override fun onLoadMore() {
        if (!isRefresh) {
            isRefresh = true
            type = "next"
            presenter.loadComments()
        }
    }

    override fun setNovelInfo(commentDetailObject:CommentNovelInfo) {
        ImageLoader.display(ivNovelCover, commentDetailObject.coverUrl, R.drawable.common_image_not_loaded_30_40)
        tvNovelName.text = commentDetailObject.novelName
        tvAuthorName.text = commentDetailObject.authorName
        tvClickNum.text = NumberFormatUtils.formatNumber(commentDetailObject.clickNum)
        rlNovelInfo.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(view: View?) {
                PushRouter.openPage(this@ParagraphTalkListActivity, commentDetailObject.novelId)
            }

        })
    }


    fun showshowSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 还是强制显示吧，用户一点，粗我体贴。
        if (editText != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        }
        mFaceRelativeLayout!!.hideFace()
    }

    fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (editText != null && imm.isActive(editText)) {
            imm.hideSoftInputFromWindow(editText!!.windowToken, 0)
        }
    }

    override fun onPause() {
        hideSoftKeyboard()
        super.onPause()
    }

    private var pubButton: Button? = null

    private fun pubTalk() {
        val params = HashMap<String, String>()
        params.put("userid", AccountManager.getInstance().getUserId())
        params.put("token", AccountManager.getInstance().getToken())
        params.put("novel_id", novelId)
        params.put("order_num", this@ParagraphTalkListActivity.orderNum)
        if (replyPosition != -1) {
            params.put("reply_userid", list[replyPosition].userId)
            params.put("reply_comment_id", list[replyPosition].id)
        }
        params.put("content", editText!!.text.toString())
        pubButton!!.setClickable(false)
        val commentId = currentCommentId

        ApiRequest("").post(params,
                object : HttpCallback<CommentResultObject>() {
                    override fun onSuccess(t: CommentResultObject?) {
                        listview.setPullLoadEnable(true)
                        if (!TextUtils.isEmpty(t!!.message)) {
                            ToastUtils.show(t!!.message)
                        }
                        val event = OrderNumEvent(Integer.valueOf(orderNum))
                        EventBus.getDefault().post(event)
                        onRefresh()

                        replyPosition = -1
                        talkNum++
                        setTalkNum(talkNum)
                        editText!!.clearFocus()
                        editText!!.setText("")
                        editText!!.setHint("")
                        cachedTexts.remove("${novelId}_${orderNum}_$commentId")

                    }

                    override fun onFinish() {
                        super.onFinish()
                        pubButton!!.setClickable(true)
                    }
                })
    }

    private fun setStatusBarTransparent(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.visibility = View.VISIBLE
            val layoutParams = view.layoutParams
            layoutParams.height = getStatusBarHeight()
            view.layoutParams = layoutParams
        }
    }
}
