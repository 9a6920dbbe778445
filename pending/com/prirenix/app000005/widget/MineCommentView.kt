/*
 * Renders one comment entry from PersonalInfoObject.InFo as a compound LinearLayout. Each
 * constructor inflates the layout and caches the child views in fields. setData then fills those
 * views from one entry, switching visibility by essence, sonComment, rating and the counters. Taps
 * on the comment and novel areas pass the entry's URLs to PushRouter.open, and both comment texts
 * go through FaceManager.getFaceText before they are shown.
 */
package com.prirenix.app000005.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.personalcenter.bean.PersonalInfoObject
import platform.face.FaceManager

class MineCommentView : LinearLayout  {

    /**
     * References to the inflated child views. They start null and are set by initView, which every
     * constructor calls, so setData uses them through !!.
     */
    var tv_parent_comment: TextView? = null
    var ll_comment: LinearLayout? = null
    var ll_son_comment: LinearLayout? = null
    var tv_son_comment: TextView? = null
    var rl_novel: RelativeLayout? = null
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
     * Inflates view_mine_comment with this view as its parent, which attaches the children
     * directly to this LinearLayout, then looks up each child by id. If the layout lacks an id,
     * its field stays null and setData throws at the matching !!.
     */
    fun initView() {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_comment, this)
        tv_parent_comment = view.findViewById<TextView>(R.id.tv_parent_comment)
        ll_comment = view.findViewById(R.id.ll_comment)
        ll_son_comment = view.findViewById(R.id.ll_son_comment)
        tv_son_comment = view.findViewById(R.id.tv_son_comment)
        rl_novel = view.findViewById(R.id.rl_novel)
        novel_cover = view.findViewById(R.id.novel_back_cover_recommended_novel_4_cover_image_view)
        tv_novel_name = view.findViewById(R.id.tv_novel_name)
        tv_author_last_read = view.findViewById(R.id.tv_author_last_read)
        ll_rank = view.findViewById(R.id.ll_rank)
        comments_item_rating_bar = view.findViewById(R.id.comments_item_rating_bar)
        tv_time = view.findViewById(R.id.tv_time)
        tv_comment_paragraph_talk = view.findViewById(R.id.tv_comment_paragraph_talk)
        tv_reply = view.findViewById(R.id.tv_reply)
        tv_zan = view.findViewById(R.id.tv_zan)
        line = view.findViewById(R.id.line)
        iv_essence_comment = view.findViewById(R.id.iv_essence_comment)
        tv_char = view.findViewById(R.id.tv_char)
    }

    /**
     * Binds one entry. Each visibility switch sets both states, so a view bound again to another
     * entry does not keep the earlier state. The click listeners are replaced on every call, so
     * they hold the current entry's URLs.
     */
    fun setData(info: PersonalInfoObject.InFo) {
        // Only a positive essence value shows the marker; zero or a negative value hides it.
        if (info.essence > 0) {
            //精评
            iv_essence_comment!!.visibility = View.VISIBLE
        } else {
            iv_essence_comment!!.visibility = View.GONE
        }
        tv_parent_comment!!.text = FaceManager.getInstance().getFaceText(getContext(), info.commentContent)
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the reply
        // block.
        if (TextUtils.isEmpty(info.sonComment)) {
            ll_son_comment!!.visibility = View.GONE
        } else {
            ll_son_comment!!.visibility = View.VISIBLE
            tv_son_comment!!.text = FaceManager.getInstance().getFaceText(getContext(), info.sonComment)
        }
        ll_comment!!.setOnClickListener {
            PushRouter.open(
                getContext(), info.commentUrl
            )
        }
        rl_novel!!.setOnClickListener {
            PushRouter.open(
                getContext(), info.novelUrl
            )
        }
        ImageLoader.loadImage(novel_cover, info.coverUrl, R.drawable.common_image_not_loaded_30_40)
        tv_novel_name!!.text = info.novelName
        // A positive rating shows the rating bar and the char text. Otherwise the line shows
        // lastRead, or authorName when lastRead is null or empty.
        if (info.rating > 0) {
            ll_rank!!.visibility = View.VISIBLE
            comments_item_rating_bar!!.rating = info.rating
            tv_author_last_read!!.visibility = View.GONE
            tv_char!!.text = info.charText
        } else {
            tv_author_last_read!!.visibility = View.VISIBLE
            ll_rank!!.visibility = View.GONE
            if (TextUtils.isEmpty(info.lastRead)) {
                tv_author_last_read!!.text = info.authorName
            } else {
                tv_author_last_read!!.text = info.lastRead
            }
        }
        tv_time!!.text = info.time
        tv_comment_paragraph_talk!!.text = info.paragraphTalk
        // A positive count is appended to the fixed label, so zanCount 12 gives the label followed
        // by 12. At zero, the bare label appears only when showActions is positive; otherwise the
        // text is cleared.
        if (info.zanCount > 0) {
            tv_zan!!.text = "赞" + info.zanCount.toString()
        } else {
            if (info.showActions > 0) {
                tv_zan!!.text = "赞"
            } else {
                tv_zan!!.text = ""
            }
        }
        // Follows the same rule as the like text, using replyCount and the same showActions flag.
        if (info.replyCount > 0) {
            tv_reply!!.text = "回复" + info.replyCount.toString()
        } else {
            if (info.showActions > 0) {
                tv_reply!!.text = "回复"
            } else {
                tv_reply!!.text = ""
            }
        }
    }

}
