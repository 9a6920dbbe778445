/*
 * Binds each CommentSquareItem bean into a recycled list row: avatar and VIP border, level badge,
 * like state and count, a rating, reward or chapter line chosen by type, the comment text, an
 * optional author reply, the cover, and counts, with taps routed to the bean's schemas through
 * UrlRouter. The comment and reply can fold, and the fold state of each position is cached in
 * mTextStateList so it outlasts view recycling. The first bind of a position measures the text in
 * a pre-draw pass and records the state. Later binds apply the cached state directly. Three tap
 * targets flip that state and report the position plus one to the listener.
 */
package com.pb.book.find.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import com.pb.book.R
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.UserLevelIcons
import com.pb.book.find.bean.CommentSquareItem
import com.pb.book.find.holder.CommentSquareItem as CommentSquareItemHolder
import com.umeng.analytics.MobclickAgent
import platform.face.EmojiManager

class CommentSquareAdapter : BaseAdapter() {
    var context: Context? = null
    var listener: OnSpreatCLick? = null
    /**
     * Data source; getItem and getCount both treat a null or empty list as having no rows.
     */
    var list: ArrayList<CommentSquareItem>? = null
    private val stateUnknown: Int = -1
    private val stateNotOverflow: Int = 1
    private val stateCollapsed: Int = 2
    private val stateExpanded: Int = 3
    /**
     * Fold state per position. A missing key reads as stateUnknown, which makes getView measure
     * the text. The entry is keyed by position, not by item, so it stays with whatever bean later
     * sits at that index.
     */
    var mTextStateList: SparseArray<Int> = SparseArray()
    /**
     * Collapsed limits: five lines for the comment and three for the author reply.
     */
    private val parentMaxLines = 5
    private val sonMaxLines = 3
    private val spreadText = "展开"
    private val retractText = "收起"

    /**
     * Line limit that stands for "show everything", used both when expanded and while measuring
     * the full line count.
     */
    private val maxValue = 100

    override fun getView(index: Int, v: View?, parent: ViewGroup?): View? {
        val v2: View
        val holder: CommentSquareItemHolder

        // A new row is inflated and gets a holder stored in its tag. A recycled row reuses its
        // holder, so every field below must be set on both paths to clear values left by the
        // previous bean.
        if (v == null) {
            v2 = LayoutInflater.from(context).inflate(R.layout.item_comment_square, null)
            holder = CommentSquareItemHolder(v2)
            v2.tag = holder
        } else {
            v2 = v
            holder = v?.tag as CommentSquareItemHolder
        }
        // getCount returns 0 for a null or empty list, so rows are only bound when items exist and
        // this cast gets a real bean.
        val bean = getItem(index) as CommentSquareItem
        //热门标识
        if (bean.isTop > 0) {
            holder.topIcon.visibility = View.VISIBLE
        } else {
            holder.topIcon.visibility = View.GONE
        }
        //头像
        if (bean.lvLevel > 0) {
            holder.vipText.visibility = View.VISIBLE
            holder.vipText.text = "VIP" + bean.lvLevel
            // Both branches set the border color and width, so a recycled VIP row does not keep
            // its border when it shows a non-VIP user.
            holder.avatarImage.setBorderColor(context!!.resources.getColor(R.color.c_ffc821))
            holder.avatarImage.setBorderWidth(3)
        } else {
            holder.vipText.visibility = View.GONE
            holder.avatarImage.setBorderWidth(0)
            holder.avatarImage.setBorderColor(context!!.resources.getColor(R.color.t_00000000))
        }
        holder.avatarImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(context, bean.userSchema)
            }
        })
        ImageLoader.displayWithPlaceholder(holder.avatarImage, bean.headImgUrl, R.drawable.default_user_head_view)
        //用户名
        holder.userNameText.setText(bean.userName)
        //等级
        holder.lvLevelText.text = ""
        if (bean.userLevel > 0) {
            holder.lvLevelText.setBackgroundResource(UserLevelIcons.getLevelIcon(bean.userLevel))
        } else {
            holder.lvLevelText.setBackgroundResource(0)
        }
        //点赞状态
        if (bean.zan > 0) {
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_checked, 0, 0, 0)
        } else {
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_not_checked, 0, 0, 0)
        }
        // A new listener is attached on each bind so that it holds this row's current bean and
        // holder.
        holder.likeButton.setOnClickListener(CommentLikeClickListener(bean, holder))
        //点赞数
        if (bean.zanNum > 0) {
            holder.likeButton.text = bean.zanNum.toString()
        } else {
            holder.likeButton.text = ""
        }
        //评分
        holder.ratingBar.visibility = View.INVISIBLE
        holder.rewardText.visibility = View.INVISIBLE
        holder.chapterText.visibility = View.INVISIBLE
        holder.likeButton.visibility = View.VISIBLE
        if (bean.type == 0) {
            holder.ratingBar.visibility = View.VISIBLE
            holder.ratingBar.rating = bean.score
        } else if (bean.type == 1 && bean.reward > 0) {
            holder.rewardText.visibility = View.VISIBLE
            holder.rewardText.text = "打赏" + bean.reward + "书豆"
        } else if (bean.type == 2) {
            holder.chapterText.visibility = View.VISIBLE
            holder.chapterText.text = bean.chapterName
            holder.likeButton.visibility = View.GONE
        }
        //评价正文
        holder.commentText.text = EmojiManager.getInstance().parseEmoji(context, bean.content)
        //作者评论
        if (bean.style == 1) {
            holder.godCommentText.visibility = View.VISIBLE
            // The span covers all four characters of the placeholder "icon" (0 to 4), so the
            // drawable replaces that text. Two spaces and the emoji-parsed reply follow it.
            var urlIconSpan = CenteredImageSpan(context!!, R.drawable.icon_god);
            val s = "icon";
            var ss = SpannableString(s);
            ss.setSpan(urlIconSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.godCommentText.text = ss
            holder.godCommentText.append("  ")
            holder.godCommentText.append(EmojiManager.getInstance().parseEmoji(context, bean.replyContent))
        } else {
            holder.godCommentText.visibility = View.GONE
        }
        //封面
        ImageLoader.displayWithPlaceholder(holder.coverImage, bean.pic, R.drawable.common_image_not_loaded_30_40)
        holder.coverImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(context, bean.novelSchema)
            }
        })
//小说名
        holder.novelNameText.text = bean.novelName
//作者名
        holder.authorNameText.text = bean.author
//小说阅读数
        holder.clickCountText.text = DateFormatUtils.formatReadCount(bean.mashowReadNum)
        //评论时间
        holder.timeText.text = bean.timeStr
        //回复数
        if (bean.replyNum > 0) {
            holder.commentCountText.text = bean.replyNum.toString()
        } else {
            holder.commentCountText.text = ""
        }
        holder.commentCountText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(context, bean.commentSchema)
            }
        })
        //点击该区域打开书籍
        holder.novelLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(context, bean.novelSchema)
            }
        })
        //点击展开伸缩textView状态
        val state = mTextStateList.get(index, stateUnknown)
        if (state != stateUnknown) {
            when (state) {
                stateExpanded -> {
                    holder.spreadRetractText.visibility = View.VISIBLE
                    holder.commentText.setMaxLines(maxValue)
                    holder.godCommentText.setMaxLines(maxValue)
                    holder.spreadRetractText.text = retractText
                }
                stateCollapsed -> {
                    holder.commentText.setMaxLines(parentMaxLines)
                    holder.godCommentText.setMaxLines(sonMaxLines)
                    holder.spreadRetractText.visibility = View.VISIBLE
                    holder.spreadRetractText.text = spreadText
                }
                stateNotOverflow -> {
                    holder.spreadRetractText.visibility = View.GONE
                }
            }
        } else {
            // Both limits are raised first so that lineCount in the pre-draw pass reports the full
            // wrapped length. The listener removes itself, so it runs once per bind.
            holder.commentText.setMaxLines(maxValue)
            holder.godCommentText.setMaxLines(maxValue)
            holder.commentText.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    holder.commentText.getViewTreeObserver().removeOnPreDrawListener(this)
                    // Example: a 7-line comment exceeds 5, so it is clipped to 5, the expand label
                    // appears and the state becomes collapsed. The reply is then checked
                    // separately and clipped to 3 lines without changing that state.
                    if (holder.commentText.lineCount > parentMaxLines) {
                        holder.commentText.maxLines = parentMaxLines
                        holder.spreadRetractText.visibility = View.VISIBLE
                        holder.spreadRetractText.text = spreadText
                        mTextStateList.put(index, stateCollapsed)
                        holder.godCommentText.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                holder.godCommentText.viewTreeObserver.removeOnPreDrawListener(this)
                                if (holder.godCommentText.lineCount > sonMaxLines) {
                                    holder.godCommentText.maxLines = sonMaxLines
                                }
                                return true
                            }
                        })
                    } else {
                        // The comment fits, so the row folds only if a style-1 reply is longer
                        // than 3 lines. A 4-line comment with a 5-line reply ends up collapsed,
                        // and a 4-line comment without a reply ends up not overflowing.
                        if (bean.style == 1) {
                            holder.godCommentText.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                                override fun onPreDraw(): Boolean {
                                    holder.godCommentText.viewTreeObserver.removeOnPreDrawListener(this)
                                    if (holder.godCommentText.lineCount > sonMaxLines) {
                                        holder.godCommentText.maxLines = sonMaxLines
                                        holder.spreadRetractText.visibility = View.VISIBLE
                                        holder.spreadRetractText.text = spreadText
                                        mTextStateList.put(index, stateCollapsed)
                                    } else {
                                        holder.spreadRetractText.visibility = View.GONE
                                        mTextStateList.put(index, stateNotOverflow)
                                    }
                                    return true
                                }
                            })
                        } else {
                            holder.spreadRetractText.visibility = View.GONE
                            mTextStateList.put(index, stateNotOverflow)
                        }
                    }
                    // Returning true lets the current frame draw with the limits set above.
                    return true
                }
            })
        }

        // Only collapsed and expanded rows respond. Unknown or non-overflowing rows return before
        // touching the views or the listener.
        holder.spreadRetractText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val clickState = mTextStateList.get(index)
                when (clickState) {
                    stateExpanded -> {
                    }
                    stateCollapsed -> {
                    }
                    else -> return
                }
                // Collapsed rows expand both texts to maxValue and show the retract label.
                // Expanded rows return to the 5 and 3 line limits and show the expand label.
                if (clickState == stateCollapsed) {
                    holder.commentText.maxLines = maxValue
                    holder.godCommentText.maxLines = maxValue
                    holder.spreadRetractText.text = retractText
                    mTextStateList.put(index, stateExpanded)
                } else {
                    holder.commentText.maxLines = parentMaxLines
                    holder.godCommentText.maxLines = sonMaxLines
                    holder.spreadRetractText.text = spreadText
                    mTextStateList.put(index, stateCollapsed)
                }
                // listener must be set before any toggle, because it is dereferenced with !!. It
                // receives the position plus one.
                listener!!.onClick(index + 1)
            }
        })
        //点击textView放大显示全部内容
        holder.commentText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val clickState = mTextStateList.get(index)
                when (clickState) {
                    stateExpanded -> {
                    }
                    stateCollapsed -> {
                    }
                    else -> return
                }
                if (clickState == stateCollapsed) {
                    holder.commentText.maxLines = maxValue
                    holder.godCommentText.maxLines = maxValue
                    holder.spreadRetractText.text = retractText
                    mTextStateList.put(index, stateExpanded)
                } else {
                    holder.commentText.maxLines = parentMaxLines
                    holder.godCommentText.maxLines = sonMaxLines
                    holder.spreadRetractText.text = spreadText
                    mTextStateList.put(index, stateCollapsed)
                }
                listener!!.onClick(index + 1)
            }
        })
        //点击作者回复textView放大显示全部内容
        holder.godCommentText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val clickState = mTextStateList.get(index)
                when (clickState) {
                    stateExpanded -> {
                    }
                    stateCollapsed -> {
                    }
                    else -> return
                }
                if (clickState == stateCollapsed) {
                    MobclickAgent.onEvent(context, "COMMENT_SQUARE_EXPAND")
                    holder.commentText.maxLines = maxValue
                    holder.godCommentText.maxLines = maxValue
                    holder.spreadRetractText.text = retractText
                    mTextStateList.put(index, stateExpanded)
                } else {
                    holder.commentText.maxLines = parentMaxLines
                    holder.godCommentText.maxLines = sonMaxLines
                    holder.spreadRetractText.text = spreadText
                    mTextStateList.put(index, stateCollapsed)
                }
                listener!!.onClick(index + 1)
            }
        })
        return v2
    }

    override fun getItem(index: Int): Any? {
        // Returns null for a null or empty list. Otherwise the list's get throws for an index
        // outside its range.
        if (list == null || list!!.size == 0) {
            return null
        }
        return list?.get(index)
    }

    override fun getCount(): Int {
        if (list == null || list!!.size == 0) {
            return 0
        }
        return list!!.size
    }

    override fun getItemId(index: Int): Long {
        // Ids are row positions, so they are not stable across changes to the list.
        return index.toLong()
    }

    /**
     * Receives the position plus one after a row's fold state is toggled.
     */
    interface OnSpreatCLick {
        fun onClick(position: Int)
    }

    /**
     * Draws the drawable centred on the text line instead of sitting on the baseline.
     */
    inner class CenteredImageSpan(context: Context, drawableId: Int) : ImageSpan(context, drawableId) {
        override fun draw(
                canvas: Canvas, text: CharSequence,
                start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val drawable = drawable
            val fm = paint.fontMetricsInt
            //按文字的垂直中心对齐图片
            val fontHeight = fm.descent + y + y + fm.ascent
            val centerY = fontHeight / 2
            val transY = centerY - drawable.bounds.bottom / 2
            // save and restore limit the translation to this drawable, so drawing that follows on
            // the canvas keeps its own origin.
            canvas.save()
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

}
