package com.pb.book.personalcenter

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
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.CommentLikeHelper
import com.pb.book.common.utils.CommunityNormDialog
import com.pb.book.common.utils.CommunityNormUtils
import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.LikeCallback
import com.pb.book.common.utils.SoftKeyboardStateHelper
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.UserLevelIcons
import com.pb.book.common.utils.bindView
import com.pb.book.common.widget.roundedimageview.CircleImageView
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.share.ShareTools
import platform.http.callback.ResponseCallback
import com.pb.book.personalcenter.adapter.CommentDetailAdapter
import com.pb.book.personalcenter.bean.CommentDetail
import com.pb.book.widget.face.FaceRelativeLayout
import com.pb.book.reward.bean.RewardBean
import platform.face.EmojiManager
import platform.http.error.HttpError

class CommentDetailActivity : MGBaseActivity(), XListView.IXListViewListener {

    private val editText: EditText by bindView(R.id.ed_dis_detail)
    private val listview: XListView by bindView(R.id.lv_comment)
    private val ibBack: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val mFaceRelativeLayout: FaceRelativeLayout by bindView(R.id.FaceRelativeLayout)
    lateinit var userNameTextView: TextView

    val rightBtn: ImageButton by bindView(R.id.common_title_bar_right_button)

    lateinit var userAvatarImageView: CircleImageView
    lateinit var tvMineVip: TextView

    lateinit var ratingBar: RatingBar
    lateinit var commentsTextView: TextView
    lateinit var timeTextView: TextView
    lateinit var likeButton: TextView
    lateinit var reward: TextView
    lateinit var tvCommentNum: TextView

    lateinit var ivIsEssence: ImageView
    lateinit var ivTop: ImageView


    lateinit var rlNovelInfo: RelativeLayout
    lateinit var ivNovelCover: ImageView
    lateinit var tvNovelName: TextView
    lateinit var tvAuthorName: TextView
    lateinit var tvClickNum: TextView

    lateinit var tvLvLevel: TextView
    lateinit var tvNovelAuthor: TextView//是否小说作者
    lateinit var ivAuthor: TextView
    lateinit var rlNoComment: RelativeLayout//暂无更多

    private var replyPosition = -1
    private lateinit var adapter: CommentDetailAdapter

    private var isShowKeyBord = false
    private var commentDetailObject = CommentDetail()
    var cachedTexts = HashMap<String, String>()
    var currentCommentId: String = ""
    private var commentId: String = ""
    private var pubButton: Button? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_detail)

        this.initUI()
        this.initParam()
        this.onRefresh()

    }

    private fun initUI() {
        (findViewById<View>(R.id.common_title_bar_title_text_view)!! as TextView).text = ""

        ibBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@CommentDetailActivity.hideSoftKeyboard()
                this@CommentDetailActivity.finish()
            }
        })


        listview.setPullRefreshEnable(true)
        listview.setPullLoadEnable(true)
        listview.setXListViewListener(this)
        adapter = CommentDetailAdapter(this)
        listview.setAdapter(adapter)

        listview.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (this@CommentDetailActivity.isShowKeyBord) {
                    this@CommentDetailActivity.editText.clearFocus()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })

        listview.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 1 || position == 0) {
                    return
                }

                val accountManager = AccountManager.getInstance()
                if (!accountManager.isLoggedIn()) {
                    AccountManager.getInstance().login(this@CommentDetailActivity)
                    return
                }
                // the first two rows are list headers
                val position = position - 2
                if (position >= 0 && commentDetailObject.replyList.size > position) {
                    if (commentDetailObject.replyList[position].role == 2) {
                        return
                    }
                    val accountManager = AccountManager.getInstance()
                    if (accountManager.getUserId().equals(commentDetailObject.replyList[position].userId)) {
                        return
                    }
                    if (isShowKeyBord) {
                        cachedTexts[commentId + "_" + currentCommentId] = this@CommentDetailActivity.editText.text.toString()
                    }
                    editText.requestFocus()
                    currentCommentId = commentDetailObject.replyList[position].id
                    editText.setText(EmojiManager.getInstance().parseEmoji(this@CommentDetailActivity, cachedTexts.get(commentId + "_" + currentCommentId) ?: ""))
                    editText.setSelection(editText.text.toString().length)
                    editText.hint = "" + commentDetailObject.replyList[position].userName
                    replyPosition = position
                }

            }
        })
        listview.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    if (mFaceRelativeLayout.isFacePanelShown() || isShowKeyBord) {
                        this@CommentDetailActivity.hideAllKeyboard()
                        this@CommentDetailActivity.cachedTexts.put(commentId + "_" + currentCommentId, this@CommentDetailActivity.editText.text.toString())
                        currentCommentId = ""
                        editText.setText("")
                        editText.hint = ""
                    }
                }
                return false
            }
        })

        editText.hint = ""
        editText.filters = arrayOf(InputFilter { _, _, _, _, _, _ -> null })
        SoftKeyboardStateHelper(findViewById(R.id.ll_root)!!)
                .addOnSoftKeyboardListener(object : SoftKeyboardStateHelper.OnSoftKeyboardListener {
                    override fun onKeyboardShown(keyboardHeightInPx: Int) {
                        isShowKeyBord = true
                    }

                    override fun onKeyboardHidden() {
                        editText.clearFocus()
                        isShowKeyBord = false
                    }
                })
        editText.setOnFocusChangeListener {
            _, hasFocus ->

            if (hasFocus) {
                val accountManager = AccountManager.getInstance()
                if (accountManager.isLoggedIn()) {
                    if (CommunityNormUtils.haveShown()) {
                        this@CommentDetailActivity.showshowSoftKeyboard()
                    } else {
                        CommunityNormUtils.showDialog(this@CommentDetailActivity, object : CommunityNormDialog.OnCancelListener {
                            override fun onCancelClick() {
                                this@CommentDetailActivity.editText.clearFocus()
                            }
                        }, object : CommunityNormDialog.OnConfirmListener {
                            override fun onConfirmClick() {
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        this@CommentDetailActivity.showshowSoftKeyboard()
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
                this@CommentDetailActivity.hideSoftKeyboard()
            }
        }
        editText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    val accountManager = AccountManager.getInstance()
                    if (accountManager.isLoggedIn()) {
                        if (!mFaceRelativeLayout.isFacePanelShown() && !isShowKeyBord) {
                            if (currentCommentId == "") {
                                editText.setText(EmojiManager.getInstance().parseEmoji(this@CommentDetailActivity, cachedTexts[commentId + "_" + currentCommentId] ?: ""))
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        editText.setSelection(editText.text.toString().length)
                                    }

                                }, 200)
                                editText.hint = ""
                                replyPosition = -1
                            }
                        }
                        editText.requestFocus()
                    } else {
                        AccountManager.getInstance().login(this@CommentDetailActivity)
                    }
                }
                return false
            }
        })
        val view = LayoutInflater.from(this).inflate(R.layout.view_comment_detail_head, null, false)
        userAvatarImageView = view.findViewById<View>(R.id.comments_item_user_avatar_image_view)!! as CircleImageView
        ivIsEssence = view.findViewById<View>(R.id.iv_is_essence)!! as ImageView
        ivTop = view.findViewById<View>(R.id.iv_top)!! as ImageView


        userNameTextView = view.findViewById<View>(R.id.comments_item_user_name_text_view)!! as TextView
        tvMineVip = view.findViewById<View>(R.id.iv_mine_vip)!! as TextView
        ratingBar = view.findViewById<View>(R.id.comments_item_rating_bar)!! as RatingBar
        commentsTextView = view.findViewById<View>(R.id.comments_item_comments_text_view)!! as TextView
        timeTextView = view.findViewById<View>(R.id.comments_item_time_text_view)!! as TextView
        likeButton = view.findViewById<View>(R.id.comments_item_like_button)!! as TextView
        tvCommentNum = view.findViewById<View>(R.id.tv_comment_num)!! as TextView
        tvLvLevel = view.findViewById<View>(R.id.tv_lv_level)!! as TextView
        reward = view.findViewById<View>(R.id.tv_reward)!! as TextView

        rlNoComment = view.findViewById<View>(R.id.rl_no_comment)!! as RelativeLayout//暂无更多

        //书籍信息
        ivNovelCover = view.findViewById<View>(R.id.iv_novel_cover)!! as ImageView
        tvNovelName = view.findViewById<View>(R.id.tv_novel_name)!! as TextView
        tvAuthorName = view.findViewById<View>(R.id.tv_author_name)!! as TextView
        tvClickNum = view.findViewById<View>(R.id.tv_click_num)!! as TextView
        tvNovelAuthor = view.findViewById<View>(R.id.novel_author_tv)!! as TextView
        ivAuthor = view.findViewById<View>(R.id.iv_author_icon)!! as TextView

        rlNovelInfo = view.findViewById<View>(R.id.ll_novel_info)!! as RelativeLayout
        rlNovelInfo.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                UrlRouter.openUrl(this@CommentDetailActivity, commentDetailObject.novelInfo.novelSchema)
            }
        })
        likeButton.setOnClickListener {
            CommentLikeHelper.likeComment(commentId, likeButton, "1", object : LikeCallback {
                override fun onLiked() {
                    commentDetailObject.parentComment.like = 1
                    commentDetailObject.parentComment.likeCount++
                    refreshHeadData()
                }

            })

        }

        listview.addHeaderView(view)
        mFaceRelativeLayout.setOnhideSoftKeyboardListener(object : FaceRelativeLayout.OnHideSoftKeyboardListener {
            override fun onEmojiSelected(spannableString: SpannableString) {

            }

            override fun onHideSoftKeyboard() {
                hideSoftKeyboard()
            }
        })
        pubButton = findViewById<View>(R.id.bt_dis_detail_pub)!! as Button
        pubButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pubTalk()
            }
        })

    }

    fun setRightBtn(title: String, content: String, imageUrl: String, schema: String) {
        rightBtn.setImageResource(R.drawable.reward_share)
        rightBtn.visibility = View.VISIBLE
        rightBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ShareTools.getInstance().shareLink(this@CommentDetailActivity, title, content, schema, imageUrl)
            }
        })
    }

    override fun onPause() {
        this.hideSoftKeyboard()
        super.onPause()
    }

    fun showshowSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null && editText != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        }
        mFaceRelativeLayout.hideFacePanel()
    }

    fun hideAllKeyboard() {
        mFaceRelativeLayout.hideFacePanel()
        this.hideSoftKeyboard()
    }

    fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null && editText != null && imm.isActive(editText)) {
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    private fun initParam() {
        if (intent != null) {
            this.commentId = intent.getStringExtra("commentId")!!
        }
    }

    override fun onRefresh() {
        this.refreshData()
    }


    override fun onLoadMore() {
        this.loadMoreData()
    }

    private fun loadMoreData() {
        val map = HashMap<String, String>()
        map.put("comment_id", commentId)
        if (commentDetailObject.replyList.size > 0) {
            map.put("last_reply_id", commentDetailObject.replyList.last().id)
        }
        ApiRequest("").get(map, object : ResponseCallback<CommentDetail>() {
            override fun onSuccess(data: CommentDetail) {
                commentDetailObject.replyList.addAll(data.replyList)
                this@CommentDetailActivity.adapter.notifyDataSetChanged()
                this@CommentDetailActivity.listview.stopLoadMore()
            }

            override fun onFailure(error: HttpError) {
                super.onFailure(error)
                this@CommentDetailActivity.listview.stopLoadMore()
            }
        })

    }

    private fun refreshData() {
        val map = HashMap<String, String>()
        map.put("comment_id", commentId)
        ApiRequest("").get(map, object : ResponseCallback<CommentDetail>() {
            override fun onSuccess(data: CommentDetail) {
                commentDetailObject = data
                this@CommentDetailActivity.refreshHeadData()
                adapter.setData(commentDetailObject.replyList)
                adapter.notifyDataSetChanged()
                if (data.share != null) {
                    setRightBtn(data.share.title, data.share.content, data.share.imageUrl, data.share.linkUrl)
                }
                this@CommentDetailActivity.listview.stopRefresh(true)
            }

            override fun onFailure(error: HttpError) {
                super.onFailure(error)
                this@CommentDetailActivity.listview.stopRefresh(true)
            }
        })

    }

    private fun refreshHeadData() {
        ImageLoader.displayWithPlaceholder(userAvatarImageView, commentDetailObject.parentComment.avatarUrl, R.drawable.default_user_head_view)
        userAvatarImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(this@CommentDetailActivity, commentDetailObject.parentComment.personalSchema)
            }
        })

        if (commentDetailObject.parentComment.isTop == 1) {
            ivTop.visibility = View.VISIBLE
            ivIsEssence.visibility = View.GONE
        } else {
            ivTop.visibility = View.GONE
            if (commentDetailObject.parentComment.is_essence > 0) {
                ivIsEssence.visibility = View.VISIBLE
            } else {
                ivIsEssence.visibility = View.GONE
            }
        }

        userNameTextView.text = commentDetailObject.parentComment.userName
        ratingBar.rating = commentDetailObject.parentComment.rating
        commentsTextView.text = commentDetailObject.parentComment.comments
        timeTextView.text = commentDetailObject.parentComment.time_str
        likeButton.text = Integer.toString(commentDetailObject.parentComment.likeCount)
        //等级图标显示
        tvLvLevel.setText("")
        if (commentDetailObject.parentComment.lvLevel > 0) {
            tvLvLevel.setBackgroundResource(UserLevelIcons.getLevelIcon(commentDetailObject.parentComment.lvLevel))
        } else {
            tvLvLevel.setBackgroundResource(0)
        }

        if (commentDetailObject.parentComment.like == 1) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_checked, 0, 0, 0)
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_not_checked, 0, 0, 0)
        }
        if (commentDetailObject.parentComment.is_author > 0) {
            tvMineVip.visibility = View.GONE//评论人是否是vip
            tvLvLevel.visibility = View.GONE//评论人是否有等级
            ivAuthor.visibility = View.VISIBLE//评论人是否作者
            userAvatarImageView.setBorderColor(resources.getColor(R.color.c_ef3a3a))
            userAvatarImageView.setBorderWidth(3)
        } else {
            tvLvLevel.visibility = View.VISIBLE//评论人是否有等级
            ivAuthor.visibility = View.GONE//评论人是否作者
            tvNovelAuthor.visibility = View.GONE//评论人是否有小说作者
            if (commentDetailObject.parentComment.user_level > 0) {
                tvMineVip.visibility = View.VISIBLE//评论人是否是vip
                tvMineVip.text = "VIP" + commentDetailObject.parentComment.user_level
                userAvatarImageView.setBorderColor(resources.getColor(R.color.c_ffc821))
                userAvatarImageView.setBorderWidth(3)
            } else {
                tvMineVip.visibility = View.GONE//评论人是否是vip
                userAvatarImageView.setBorderWidth(0)
            }
        }
        //标记小说作者
        if (commentDetailObject.parentComment.is_novel_author > 0) {
            tvNovelAuthor.visibility = View.VISIBLE
        } else {
            tvNovelAuthor.visibility = View.GONE
        }

        //奖励信息
        if (commentDetailObject.parentComment.reward > 0) {
            ratingBar.visibility = View.INVISIBLE
            reward.visibility = View.VISIBLE
            reward.text = commentDetailObject.parentComment.reward.toString() + ""
        } else {
            ratingBar.visibility = View.VISIBLE
            reward.visibility = View.INVISIBLE
        }


        //评论条数
        if (commentDetailObject.parentComment.replyNum > 0) {
            tvCommentNum.setText(commentDetailObject.parentComment.replyNum.toString() + "")
        } else {
            tvCommentNum.setText("")
        }
        //暂无更多
        if (commentDetailObject.replyList.size == 0) {
            rlNoComment.visibility = View.VISIBLE
        } else {
            rlNoComment.visibility = View.GONE
        }


        //小说信息
        if ("1" == intent.getStringExtra("novel_show")) {
            ImageLoader.displayWithPlaceholder(ivNovelCover, commentDetailObject.novelInfo.pic, R.drawable.common_image_not_loaded_30_40)
            tvNovelName.text = commentDetailObject.novelInfo.novelName
            tvAuthorName.text = commentDetailObject.novelInfo.author
            tvClickNum.setText(DateFormatUtils.formatReadCount(commentDetailObject.novelInfo.readNum))
            rlNovelInfo.visibility = View.VISIBLE
        } else {
            rlNovelInfo.visibility = View.GONE
        }


    }

    private fun pubTalk() {
        val content = editText.text.toString()
        if (TextUtils.isEmpty(content)) {
            return
        }

        val map = HashMap<String, String>()
        map.put("parent_cid", commentId)
        map.put("novel_id", commentDetailObject.parentComment.novelId)
        map.put("reply_userid", commentDetailObject.parentComment.userId)
        map.put("content", content)
        if (replyPosition != -1) {
            map.put("parent_reply_cid", commentDetailObject.replyList[replyPosition].id)
        }

        pubButton!!.isClickable = false
        val id = currentCommentId
        ApiRequest("").post(map, object : ResponseCallback<RewardBean>() {
            override fun onSuccess(data: RewardBean?) {
                pubButton!!.isClickable = true
                listview.setPullLoadEnable(true)
                if (data != null && !TextUtils.isEmpty(data.message)) {
                    ToastUtils.showToast(data.message)
                }
                refreshData()
                replyPosition = -1
                hideAllKeyboard()
                editText.clearFocus()
                editText.setText("")
                editText.hint = ""
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        listview.setSelection(0)
                    }
                }, 100)
                cachedTexts.remove(commentId + "_" + id)
            }

            override fun onFailure(error: HttpError) {
                super.onFailure(error)
                pubButton!!.isClickable = true
            }

        })
    }
}
