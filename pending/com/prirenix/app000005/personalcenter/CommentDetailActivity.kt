package com.prirenix.app000005.personalcenter

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.limxing.xlistview.view.XListView
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.api.ApiRequest
import com.prirenix.app000005.common.callback.ApiCallback
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.share.ShareManager
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.CommunityNormChecker
import com.prirenix.app000005.common.utils.CommunityNormDialog
import com.prirenix.app000005.common.utils.SoftKeyboardStateHelper
import com.prirenix.app000005.common.utils.NumberFormatUtils
import com.prirenix.app000005.common.utils.LikeCallback
import com.prirenix.app000005.common.utils.LikeHelper
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.bindView
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.common.utils.LevelUtils
import com.prirenix.app000005.common.widget.roundedimageview.CircleImageView
import com.prirenix.app000005.personalcenter.adapter.CommentDetailAdapter
import com.prirenix.app000005.personalcenter.bean.CommentDetailObject
import com.prirenix.app000005.widget.face.FaceRelativeLayout
import com.prirenix.app000005.reward.bean.CommentResultObject
import platform.face.FaceManager
import platform.http.callback.HttpCallback

class CommentDetailActivity : BaseActivity(), XListView.IXListViewListener {
    private val editText: EditText by bindView(R.id.ed_dis_detail)
    private val listview: XListView by bindView(R.id.lv_comment)
    private val ibBack: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val mFaceRelativeLayout: FaceRelativeLayout by bindView(R.id.FaceRelativeLayout)
    private lateinit var adapter: CommentDetailAdapter
    private var isShowKeyBord = false
    private var pubButton: Button? = null
    lateinit var userAvatarImageView: CircleImageView
    lateinit var userNameTextView: TextView
    lateinit var tvMineVip: TextView
    lateinit var ratingBar: RatingBar
    lateinit var commentsTextView: TextView
    lateinit var timeTextView: TextView
    lateinit var tvCommentNum: TextView
    lateinit var likeButton: TextView
    lateinit var tvLvLevel: TextView
    lateinit var reward: TextView
    lateinit var rlNoComment: RelativeLayout
    lateinit var ivIsEssence: ImageView
    lateinit var ivTop: ImageView
    lateinit var ivNovelCover: ImageView
    lateinit var tvNovelName: TextView
    lateinit var tvAuthorName: TextView
    lateinit var tvClickNum: TextView
    lateinit var tvNovelAuthor: TextView
    lateinit var ivAuthor: TextView
    lateinit var rlNovelInfo: RelativeLayout

    val rightBtn: ImageButton by bindView(R.id.common_title_bar_right_button)

    private var commentId = ""
    private var replyPosition = -1
    private var commentDetailObject: CommentDetailObject = CommentDetailObject()
    var cachedTexts = HashMap<String, String>()
    var currentCommentId = ""


    fun setRightBtn(title: String, content: String, imageUrl: String, schema: String) {
        rightBtn.setImageResource(R.drawable.reward_share)
        rightBtn.visibility = View.VISIBLE
        rightBtn.setOnClickListener {
            ShareManager.getInstance().share(this, title, content, schema, imageUrl)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_detail)
        initUI()
        initParam()
        onRefresh()
    }

    override fun onPause() {
        hideSoftKeyboard()
        super.onPause()
    }

    fun showshowSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null && editText != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        }
        mFaceRelativeLayout.hideFaceView()
    }

    fun hideAllKeyboard() {
        mFaceRelativeLayout.hideFaceView()
        hideSoftKeyboard()
    }

    fun hideSoftKeyboard() {

        //隐藏键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null && editText != null) {
            if (imm.isActive(editText)) {
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }
    }

    private fun initParam() {
        if (intent != null) {
            commentId = intent.getStringExtra("commentId")
        }
    }

    override fun onRefresh() {
        refreshData()
    }

    override fun onLoadMore() {
        loadMoreData()
    }

    private fun loadMoreData() {
        val map = HashMap<String, String>()
        map["comment_id"] = commentId
        if (commentDetailObject.replyList.size > 0) map["last_reply_id"] = commentDetailObject.replyList.last().id
        val api = ApiRequest("")
        api.get(map, object : ApiCallback<CommentDetailObject>() {
            override fun onFinish() {
                super.onFinish()
                listview.a()
            }

            override fun onSuccess(data: CommentDetailObject) {
                commentDetailObject.replyList.addAll(data.replyList)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun refreshData() {
        val map = HashMap<String, String>()
        map["comment_id"] = commentId
        val api = ApiRequest("")
        api.get(map, object : ApiCallback<CommentDetailObject>() {
            override fun onFinish() {
                super.onFinish()
                listview.a(true)
            }

            override fun onSuccess(data: CommentDetailObject) {

                commentDetailObject = data
                refreshHeadData()
                adapter.setData(commentDetailObject.replyList)
                adapter.notifyDataSetChanged()
                if (data.share != null) {
                    val title = data.share.title
                    val content = data.share.content
                    val imageUrl = data.share.imageUrl
                    val linkUrl = data.share.linkUrl
                    setRightBtn(title, content, imageUrl, linkUrl)
                }

            }
        })

    }

    private fun refreshHeadData() {
        ImageLoader.loadImage(userAvatarImageView, commentDetailObject.comment.avatarUrl, R.drawable.default_user_head_view)
        userAvatarImageView.setOnClickListener { PushRouter.openSchema(this, commentDetailObject.comment.personalSchema) }
        if (commentDetailObject.comment.isTop == 1) {
            ivTop.visibility = View.VISIBLE
            ivIsEssence.visibility = View.GONE
        } else {
            ivTop.visibility = View.GONE
            if (commentDetailObject.comment.is_essence > 0)
                ivIsEssence.visibility = View.VISIBLE
            else
                ivIsEssence.visibility = View.GONE
        }
        userNameTextView.text = commentDetailObject.comment.userName
        ratingBar.rating = commentDetailObject.comment.rating
        commentsTextView.text = commentDetailObject.comment.comments
        timeTextView.text = commentDetailObject.comment.time_str
        likeButton.text = commentDetailObject.comment.likeCount.toString()
        tvLvLevel.text = ""
        if (commentDetailObject.comment.lvLevel > 0)
            tvLvLevel.setBackgroundResource(LevelUtils.getLevelBackground(commentDetailObject.comment.lvLevel))
        else
            tvLvLevel.setBackgroundResource(0)
        if (commentDetailObject.comment.like == 1)
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_checked, 0, 0, 0)
        else
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_not_checked, 0, 0, 0)
        if (commentDetailObject.comment.is_author > 0) {
            tvMineVip.visibility = View.GONE
            tvLvLevel.visibility = View.GONE
            ivAuthor.visibility = View.VISIBLE
            userAvatarImageView.borderColor = resources.getColor(R.color.c_ef3a3a)
            userAvatarImageView.borderWidth = 3
        } else {
            tvLvLevel.visibility = View.VISIBLE
            ivAuthor.visibility = View.GONE
            tvNovelAuthor.visibility = View.GONE
            if (commentDetailObject.comment.user_level > 0) {
                tvMineVip.visibility = View.VISIBLE
                tvMineVip.text = "VIP" + commentDetailObject.comment.user_level
                userAvatarImageView.borderColor = resources.getColor(R.color.c_ffc821)
                userAvatarImageView.borderWidth = 3
            } else {
                tvMineVip.visibility = View.GONE
                userAvatarImageView.borderWidth = 0
            }
        }
        if (commentDetailObject.comment.is_novel_author > 0) {
            tvNovelAuthor.visibility = View.VISIBLE
        } else {
            tvNovelAuthor.visibility = View.GONE
        }
        if (commentDetailObject.comment.reward > 0) {
            ratingBar.visibility = View.INVISIBLE
            reward.visibility = View.VISIBLE
            reward.text = commentDetailObject.comment.reward.toString() + ""

        } else {
            ratingBar.visibility = View.VISIBLE
            reward.visibility = View.INVISIBLE
        }
        if (commentDetailObject.comment.replyNum > 0) {
            tvCommentNum.text = commentDetailObject.comment.replyNum.toString() + ""
        } else {
            tvCommentNum.text = ""
        }
        if (commentDetailObject.replyList.size == 0)
            rlNoComment.visibility = View.VISIBLE
        else
            rlNoComment.visibility = View.GONE
        if ("1" == intent.getStringExtra("novel_show")) {
            ImageLoader.loadImage(ivNovelCover, commentDetailObject.novel.cover, R.drawable.common_image_not_loaded_30_40)
            tvNovelName.text = commentDetailObject.novel.name
            tvAuthorName.text = commentDetailObject.novel.author
            tvClickNum.text = NumberFormatUtils.formatCount(commentDetailObject.novel.clickNum)
            rlNovelInfo.visibility = View.VISIBLE
        } else {
            rlNovelInfo.visibility = View.GONE
        }
    }

    private fun pubTalk() {

        //得到输入框的内容
        val content = editText.text.toString()

        if (TextUtils.isEmpty(content)) {
            return
        }

        val map: HashMap<String, String> = HashMap()
        map["parent_cid"] = commentId
        map["novel_id"] = commentDetailObject.comment.novelId
        map["reply_userid"] = commentDetailObject.comment.userId
        map["content"] = content
        if (replyPosition != -1)
            map["parent_reply_cid"] = commentDetailObject.replyList[replyPosition].id
        pubButton!!.isClickable = false
        val cacheId = currentCommentId
        ApiRequest("").post(map, object : HttpCallback<CommentResultObject>() {
            override fun onFinish() {
                super.onFinish()
                pubButton!!.isClickable = true
            }

            override fun onSuccess(result: CommentResultObject?) {
                listview.setPullLoadEnable(true)
                if (result != null && !TextUtils.isEmpty(result.message))
                    ToastUtils.show(result.message)

                refreshData()
                replyPosition = -1
                hideAllKeyboard()
                editText.clearFocus()
                editText.setText("")
                editText.hint = ""
                Handler().postDelayed(
                        object : Runnable {
                            override fun run() {
                                listview.setSelection(0)
                            }
                        }, 100
                )
                cachedTexts.remove(commentId + "_" + cacheId)
            }
        })
    }

    private fun initUI() {
        (findViewById<View>(R.id.common_title_bar_title_text_view) as TextView).text = ""
        ibBack.setOnClickListener { _ ->
            hideSoftKeyboard()
            finish()
        }
        listview.setPullRefreshEnable(true)
        listview.setPullLoadEnable(true)
        listview.setXListViewListener(this)
        adapter = CommentDetailAdapter(this)
        listview.adapter = adapter
        listview.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (isShowKeyBord) {
                    editText.clearFocus()
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
        listview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 1 || position == 0) return
                //判断登录
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().login(this@CommentDetailActivity)
                    return
                }
                val clickPosition = position - 2
                if (clickPosition < 0 || commentDetailObject.replyList.size <= clickPosition || commentDetailObject.replyList[clickPosition].role == 2 || AccountManager.getInstance().getUserId().equals(commentDetailObject.replyList[clickPosition].userId)) {
                    return
                }
                if (isShowKeyBord)
                    cachedTexts[commentId + "_" + currentCommentId] = editText.text.toString()
                editText.requestFocus()
                currentCommentId = commentDetailObject.replyList[clickPosition].id
                editText.setText(FaceManager.getInstance().parseFaceText(this@CommentDetailActivity, cachedTexts[commentId + "_" + currentCommentId]
                        ?: ""))
                editText.setSelection(editText.text.toString().length)
                editText.hint = "" + commentDetailObject.replyList[clickPosition].userName
                replyPosition = clickPosition

            }
        }
        listview.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (mFaceRelativeLayout.isFaceViewShowing() || isShowKeyBord) {
                    hideAllKeyboard()
                    cachedTexts[commentId + "_" + currentCommentId] = editText.text.toString()
                    currentCommentId = ""
                    editText.setText("")
                    editText.hint = ""
                }
            }
            return@setOnTouchListener false
        }
        editText.hint = ""
        editText.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
            if (source.toString().contains("\n")) source.toString().replace("\n", "") else null
        })
        SoftKeyboardStateHelper(findViewById(R.id.ll_root)).addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.OnKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeight: Int) {
                isShowKeyBord = true
            }

            override fun onSoftKeyboardClosed() {
                editText.clearFocus()
                isShowKeyBord = false
            }
        })
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (CommunityNormChecker.hasAgreed()) {
                        showshowSoftKeyboard()
                    } else {
                        CommunityNormChecker.showNormDialog(this, object : CommunityNormDialog.OnCancelListener {
                            override fun onCancel() {
                                editText.clearFocus()
                            }
                        }, object : CommunityNormDialog.OnConfirmListener {
                            override fun onConfirm() {
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        showshowSoftKeyboard()
                                    }
                                }, 100)
                            }
                        })
                    }
                } else {
                    editText.clearFocus()
                    AccountManager.getInstance().login(this)
                }

            } else {
                hideSoftKeyboard()
            }
        }
        editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (!mFaceRelativeLayout.isFaceViewShowing() && !isShowKeyBord && currentCommentId == "") {
                        editText.setText(FaceManager.getInstance().parseFaceText(this@CommentDetailActivity, cachedTexts[commentId + "_" + currentCommentId]
                                ?: ""))
                        Handler().postDelayed({ editText.setSelection(editText.text.toString().length) }, 200)
                        editText.hint = ""
                        replyPosition = -1
                    }
                    editText.requestFocus()
                } else {
                    AccountManager.getInstance().login(this)
                }
            }
            return@setOnTouchListener false
        }
        val v = LayoutInflater.from(this).inflate(R.layout.view_comment_detail_head, null, false)
        userAvatarImageView = v.findViewById<View>(R.id.comments_item_user_avatar_image_view) as CircleImageView
        ivIsEssence = v.findViewById<View>(R.id.iv_is_essence) as ImageView
        ivTop = v.findViewById<View>(R.id.iv_top) as ImageView
        userNameTextView = v.findViewById<View>(R.id.comments_item_user_name_text_view) as TextView
        tvMineVip = v.findViewById<View>(R.id.iv_mine_vip) as TextView
        ratingBar = v.findViewById<View>(R.id.comments_item_rating_bar) as RatingBar
        commentsTextView = v.findViewById<View>(R.id.comments_item_comments_text_view) as TextView
        timeTextView = v.findViewById<View>(R.id.comments_item_time_text_view) as TextView
        likeButton = v.findViewById<View>(R.id.comments_item_like_button) as TextView
        tvCommentNum = v.findViewById<View>(R.id.tv_comment_num) as TextView
        tvLvLevel = v.findViewById<View>(R.id.tv_lv_level) as TextView
        reward = v.findViewById<View>(R.id.tv_reward) as TextView
        rlNoComment = v.findViewById<View>(R.id.rl_no_comment) as RelativeLayout
        ivNovelCover = v.findViewById<View>(R.id.iv_novel_cover) as ImageView
        tvNovelName = v.findViewById<View>(R.id.tv_novel_name) as TextView
        tvAuthorName = v.findViewById<View>(R.id.tv_author_name) as TextView
        tvClickNum = v.findViewById<View>(R.id.tv_click_num) as TextView
        tvNovelAuthor = v.findViewById<View>(R.id.novel_author_tv) as TextView
        ivAuthor = v.findViewById<View>(R.id.iv_author_icon) as TextView
        rlNovelInfo = v.findViewById<View>(R.id.ll_novel_info) as RelativeLayout
        rlNovelInfo.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                PushRouter.openSchema(this@CommentDetailActivity, commentDetailObject.novel.schema)
            }
        })
        likeButton.setOnClickListener {
            LikeHelper.like(commentId, likeButton, "1", object : LikeCallback {
                override fun onLiked() {
                    commentDetailObject.comment.like = 1
                    commentDetailObject.comment.likeCount++
                    refreshHeadData()
                }
            })
        }
        listview.addHeaderView(v)

        mFaceRelativeLayout.setOnhideSoftKeyboardListener(object : FaceRelativeLayout.OnHideSoftKeyboardListener {
            override fun onHideSoftKeyboard() {
                hideSoftKeyboard()
            }

            override fun onFaceSelected(spannableString: SpannableString) {

            }
        })
        pubButton = findViewById<View>(R.id.bt_dis_detail_pub) as Button
        // 发言
        pubButton!!.setOnClickListener { pubTalk() }
    }

}
