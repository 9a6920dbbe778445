/*
 * Inflates one comment-card layout into this LinearLayout and binds a
 * CommentPageObject.CommentItem to it. Every constructor runs initView, which caches the child
 * views in nullable fields. setData reads those fields with !!, so it depends on initView having
 * found each id. setData picks which optional sections are visible from the item's essence flag,
 * reply text and type. It also sets click listeners that pass the item's schema strings to
 * UrlRouter and builds the like and reply labels from the counts.
 */
package com.pb.book.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.personalcenter.bean.CommentPageObject
import platform.face.EmojiManager

/**
 * 打赏、点评及留评View
 */
class RewardAndCommentView : LinearLayout {
    /**
     * Each of these fields stays null until initView assigns it from the inflated layout.
     */
    var tv_parent_comment: TextView? = null
    var ll_comment: LinearLayout? = null
    var ll_reward: LinearLayout? = null
    var ll_son_comment: LinearLayout? = null
    var tv_son_comment: TextView? = null

    var rl_novel: View? = null
    var novel_cover: ImageView? = null
    var tv_novel_name: TextView? = null
    var tv_author_last_read: TextView? = null
    var ll_rank: LinearLayout? = null

    var comments_item_rating_bar: RatingBar? = null

    var tv_time: TextView? = null
    var tv_comment_paragraph_talk: TextView? = null
    var tv_reply: TextView? = null
    var tv_zan: TextView? = null
    var line: View? = null
    var iv_essence_comment: ImageView? = null
    var tv_char: TextView? = null
    var reward_text: TextView? = null

    constructor(context: Context?) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, which lets the
     * findViewById calls below resolve them. An id missing from the layout leaves its field null,
     * and setData would then throw.
     */
    fun initView(){
        LayoutInflater.from(context).inflate(R.layout.view_reward_comment,this)
        tv_parent_comment = findViewById(R.id.tv_parent_comment)
        ll_comment = findViewById(R.id.ll_comment)
        ll_reward = findViewById(R.id.ll_reward)
        ll_son_comment = findViewById(R.id.ll_son_comment)
        tv_son_comment = findViewById(R.id.tv_son_comment)

        rl_novel = findViewById(R.id.rl_novel)
        novel_cover = findViewById(R.id.novel_back_cover_recommended_novel_4_cover_image_view)
        tv_novel_name = findViewById(R.id.tv_novel_name)
        tv_author_last_read = findViewById(R.id.tv_author_last_read)

        ll_rank = findViewById(R.id.ll_rank)
        comments_item_rating_bar = findViewById(R.id.comments_item_rating_bar)
        tv_time = findViewById(R.id.tv_time)
        tv_comment_paragraph_talk = findViewById(R.id.tv_comment_paragraph_talk)
        tv_reply = findViewById(R.id.tv_reply)
        tv_zan = findViewById(R.id.tv_zan)
        line = findViewById(R.id.line)
        iv_essence_comment = findViewById(R.id.iv_essence_comment)
        tv_char = findViewById(R.id.tv_char)
        reward_text = findViewById(R.id.tv_reward_text)
    }

    /**
     * Sets visibility both ways for the essence badge, the reply block and each type branch, so a
     * recycled view can be rebound to a different item.
     */
    fun setData(info: CommentPageObject.CommentItem){
        // A value of zero or below hides the essence badge.
        if (info.isEssence>0){
            iv_essence_comment!!.visibility = View.VISIBLE
        }else{
            iv_essence_comment!!.visibility = View.GONE
        }
        //具体内容
        tv_parent_comment!!.text = EmojiManager.getInstance().parseEmoji(context, info.content)
        // TextUtils.isEmpty is true for both null and "", so either one hides the nested reply
        // block.
        if (TextUtils.isEmpty(info.replyContent)){
            ll_son_comment!!.visibility = View.GONE
        }else{
            ll_son_comment!!.visibility = View.VISIBLE
            tv_son_comment!!.text = EmojiManager.getInstance().parseEmoji(context,info.replyContent)
        }
        // Each listener captures this call's info, and a later setData replaces it.
        ll_comment!!.setOnClickListener{
            UrlRouter.openUrl(context,info.commentSchema)
        }
        //内容信息
        rl_novel!!.setOnClickListener {
            UrlRouter.openUrl(context,info.novelSchema)
        }
        ImageLoader.displayWithPlaceholder(novel_cover,info.pic,R.drawable.common_image_not_loaded_30_40)
        tv_novel_name!!.text = info.novelName
        //评价
        if ("0" == info.type){
            ll_rank!!.visibility = View.VISIBLE
            tv_author_last_read!!.visibility=View.GONE
            ll_reward!!.visibility = View.GONE
            comments_item_rating_bar!!.rating = info.score
            tv_char!!.text = info.hisScoreStr
        }else if ("1" == info.type){
            ll_rank!!.visibility = View.GONE
            tv_author_last_read!!.visibility=View.GONE
            ll_reward!!.visibility = View.VISIBLE
            reward_text!!.text = "打赏了${info.reward}书豆"
        }else if ("2" == info.type){
            tv_author_last_read!!.visibility=View.VISIBLE
            ll_rank!!.visibility = View.GONE
            ll_reward!!.visibility = View.GONE
            // style takes precedence, and tmpStyle is used only when style is null or empty.
            if (TextUtils.isEmpty(info.style)){
                tv_author_last_read!!.text = info.tmpStyle
            }else{
                tv_author_last_read!!.text = info.style
            }
        }
        //点赞回复时间段评
        tv_time!!.text = info.timeStr
        tv_comment_paragraph_talk!!.text = info.chapterName
        // For example, zanNum 12 gives "赞12". zanNum 0 with zanShow 1 gives "赞", and both at 0
        // give empty text.
        if (info.zanNum > 0) {
            tv_zan!!.text = "赞${info.zanNum}"
        } else if (info.zanShow > 0){
            tv_zan!!.text = "赞"
        }else{
            tv_zan!!.text = ""
        }

        // zanShow also controls the bare reply label, so replyNum 0 with zanShow 1 shows "回复".
        if (info.replyNum > 0){
            tv_reply!!.text = "回复${info.replyNum}"
        }else if (info.zanShow > 0){
            tv_reply!!.text = "回复"
        }else{
            tv_reply!!.text = ""
        }
    }
}
