/*
 * Binds comment-square rows in a list: each row shows a user's book comment with avatar, VIP and
 * level badges, likes, a type-specific extra (rating, reward or chapter), an optional highlighted
 * "god" comment and the linked novel. Long text is folded by a per-position state machine kept in
 * mTextStateList. On first bind a position is unknown, so pre-draw listeners measure line counts
 * and record collapsed or not-overflowing. Later binds reapply the stored state without measuring.
 * Clicks on the toggle label or either comment text flip between collapsed and expanded and report
 * position + 1 to the listener.
 */
package com.prirenix.app000005.find.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter

import com.prirenix.app000005.R
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.LevelUtils
import com.prirenix.app000005.common.utils.NumberFormatUtils
import com.prirenix.app000005.find.bean.CommentSuqareBean
import com.prirenix.app000005.find.viewholder.CommentSquareViewHolder
import com.umeng.analytics.MobclickAgent

import java.util.concurrent.atomic.AtomicReference

import platform.face.FaceManager

/**
 * A BaseAdapter whose context and list are plain public vars, so callers assign them before the
 * list view asks for rows.
 */
class CommentSquareAdapter : BaseAdapter() {
    var context: Context? = null

    //书评状态：未知-1，不够5行1，已折叠2，已展开3
    private val STATE_UNKNOW = -1
    private val STATE_NOT_OVERFLOW = 1
    private val STATE_COLLAPSED = 2
    private val STATE_EXPANDED = 3
    /**
     * Fold state per adapter position, so it survives view recycling; a position with no entry
     * reads as unknown and is measured again on its next bind.
     */
    var mTextStateList = SparseArray<Int>()
    /**
     * Line cap for the main comment text when folded.
     */
    private val PARENTMAX = 5
    var list: ArrayList<CommentSuqareBean>? = null
    /**
     * Line cap for the god comment text when folded.
     */
    private val SONMAX = 3
    private val SPREAD = "展开"
    private val RETRACT = "收起"
    /**
     * Used as an effectively unlimited maxLines value, both while measuring and when expanded.
     */
    private val MAXVALUE = 100
    /**
     * Called with position + 1 after every fold toggle; it is dereferenced with !!, so it has to
     * be set before any row can be toggled.
     */
    var listener: OnSpreatCLick? = null
    /**
     * Reuses the holder stored in the row's tag, resets every view a recycled row might still
     * carry from an earlier position, fills in the item data, then applies or measures the fold
     * state.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val viewHolder: CommentSquareViewHolder
        // A fresh row inflates the layout and stores a new holder as its tag; a recycled row reads
        // that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_square, null)
            viewHolder = CommentSquareViewHolder(convertView)
            convertView!!.tag = viewHolder
        } else {
            viewHolder = convertView.tag as CommentSquareViewHolder
        }
        val item = getItem(position) as CommentSuqareBean
        if (item!!.topFlag > 0) {
            viewHolder.ivTop.visibility = View.VISIBLE
        } else {
            viewHolder.ivTop.visibility = View.GONE
        }
        // VIP users get a "VIP<n>" label and a 3-width colored avatar border; others have the
        // border width set to 0 and a transparent color, so a recycled row drops an earlier VIP
        // border.
        if (item.vipLevel > 0) {
            viewHolder.VIP!!.visibility = View.VISIBLE
            viewHolder.VIP!!.text = "VIP" + item.vipLevel
            viewHolder.userAvatarImageView!!.setBorderColor(context!!.resources.getColor(R.color.c_ffc821))
            viewHolder.userAvatarImageView!!.setBorderWidth(3)
        } else {
            viewHolder.VIP!!.visibility = View.GONE
            viewHolder.userAvatarImageView!!.setBorderWidth(0)
            viewHolder.userAvatarImageView!!.setBorderColor(context!!.getResources().getColor(R.color.t_00000000))
        }
        viewHolder.userAvatarImageView!!.setOnClickListener { PushRouter.open(context, item.userRoute) }

        ImageLoader.loadImage(viewHolder.userAvatarImageView, item.userAvatar, R.drawable.default_user_head_view)
        viewHolder.userNameTextView!!.text = item.userName
        // Level is shown only through the background icon; the text is cleared, and background 0
        // removes an icon left from another row.
        viewHolder.tvLv!!.text = ""

        if (item.userLevel > 0) {
            viewHolder.tvLv!!.setBackgroundResource(LevelUtils.getLevelIcon(item.userLevel))
        } else {
            viewHolder.tvLv!!.setBackgroundResource(0)
        }
        if (item.liked > 0) {
            viewHolder.likeButton!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_checked, 0, 0, 0);
        } else {
            viewHolder.likeButton!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_not_checked, 0, 0, 0);
        }
        // Each bind attaches a new listener holding this row's item and holder, so a recycled row
        // never acts on the previous item.
        viewHolder.likeButton?.setOnClickListener(ClickListener(AtomicReference<CommentSuqareBean?>(item), AtomicReference<CommentSquareViewHolder?>(viewHolder)))
        if (item.likeCount > 0) {
            viewHolder.likeButton!!.text = item.likeCount.toString()
        } else {
            viewHolder.likeButton!!.text = ""
        }

        // All three type-specific views are hidden and the like button shown first, so only the
        // branch below decides what appears. Example: commentType 1 with rewardAmount 0 takes no
        // branch and shows none of them; commentType 2 shows the chapter text and hides the like
        // button.
        viewHolder.ratingBar!!.visibility = View.INVISIBLE
        viewHolder.reward!!.visibility = View.INVISIBLE
        viewHolder.tvChapterComment!!.visibility = View.INVISIBLE
        viewHolder.likeButton!!.visibility = View.VISIBLE
        if (item.commentType == 0) {
            viewHolder.ratingBar!!.visibility = View.VISIBLE
            viewHolder.ratingBar!!.rating = item.score.toFloat()
        } else if (item.commentType == 1 && item.rewardAmount > 0) {
            viewHolder.reward!!.visibility = View.VISIBLE
            viewHolder.reward!!.text = "打赏" + item.rewardAmount + "书豆"
        } else if (item.commentType == 2) {
            viewHolder.tvChapterComment!!.visibility = View.VISIBLE
            viewHolder.tvChapterComment!!.text = item.chapterComment
            viewHolder.likeButton!!.visibility = View.GONE

        }
        viewHolder.commentsTextView!!.text = FaceManager.getInstance().parseFace(context, item.content)

        if (item.godCommentFlag == 1) {
            viewHolder.tvGodComment!!.visibility = View.VISIBLE
            // The "icon" placeholder text is fully covered by a vertically centered drawable span,
            // followed by two spaces and the parsed god comment text.
            val img = CenteredImageSpan(context!!, R.drawable.icon_god)
            val sb = SpannableString("icon")
            sb.setSpan(img, 0, "icon".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            viewHolder.tvGodComment!!.text = sb
            viewHolder.tvGodComment!!.append("  ")
            viewHolder.tvGodComment!!.append(FaceManager.getInstance().parseFace(context, item.godCommentContent))
        } else {
            viewHolder.tvGodComment!!.visibility = View.GONE
        }

        ImageLoader.loadImage(viewHolder.novelCoverImageView, item.novelCover, R.drawable.common_image_not_loaded_30_40)
        viewHolder.novelCoverImageView!!.setOnClickListener { PushRouter.open(context, item.novelRoute) }
        viewHolder.tvNovelName!!.text = item.novelName
        viewHolder.tvAuthorName!!.text = item.authorName
        viewHolder.tvNovelClickNum!!.text = NumberFormatUtils.formatNumber(item.novelClickNum)
        viewHolder.timeTextView!!.text = item.time

        // A zero comment count shows an empty label instead of "0"; the like count above is
        // handled the same way.
        if (item.commentCount > 0) {
            viewHolder.tvCommentNum!!.text = item.commentCount.toString()
        } else {
            viewHolder.tvCommentNum!!.text = ""
        }
        viewHolder.tvCommentNum.setOnClickListener{
            PushRouter.open(context, item.commentRoute)
        }

        viewHolder.novelLayout.setOnClickListener {
            PushRouter.open(context, item.novelRoute)
        }

        // SparseArray.get with a default gives STATE_UNKNOW for positions not yet measured.
        val integer = mTextStateList.get(position, STATE_UNKNOW)
        // A recycled row may still carry the 5 or 3 line caps, so they are lifted before
        // measuring; otherwise lineCount could never exceed the cap.
        if (integer == STATE_UNKNOW) {
            viewHolder.commentsTextView!!.maxLines = MAXVALUE
            viewHolder.tvGodComment!!.maxLines = MAXVALUE
        }
        when {
            // The pre-draw listener runs once layout is done and lineCount is valid; it removes
            // itself first so it fires only once for this bind.
            integer == STATE_UNKNOW -> viewHolder.commentsTextView!!.viewTreeObserver
                    .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            viewHolder.commentsTextView!!.viewTreeObserver.removeOnPreDrawListener(this)
                            // Example: a 7-line comment exceeds 5, so it is cut to 5 lines, shows
                            // the expand label and is stored as collapsed.
                            if (viewHolder.commentsTextView!!.lineCount > PARENTMAX) {
                                viewHolder.commentsTextView!!.maxLines = PARENTMAX
                                viewHolder.tvSpreadRetract!!.visibility = View.VISIBLE
                                viewHolder.tvSpreadRetract!!.text = SPREAD
                                mTextStateList.put(position, STATE_COLLAPSED) //由于这里是预加载判断，点击后状态的改变还是要到点击事件中
                                // With the main text already folded, the god comment only gets its
                                // own 3-line cap here; the stored state stays collapsed either
                                // way.
                                viewHolder.tvGodComment!!.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                                    override fun onPreDraw(): Boolean {
                                        viewHolder.tvGodComment!!.viewTreeObserver.removeOnPreDrawListener(this)
                                        //如果精品书评还是大于三行，就要将它设置最多三行
                                        if (viewHolder.tvGodComment!!.lineCount > SONMAX) {
                                            viewHolder.tvGodComment!!.maxLines = SONMAX
                                        }
                                        return true
                                    }
                                })
                            } else {
                                //不够五行的话，先看有没有精品书评，有就进精品书评中，让它预加载，看有没有大于3行
                                if (item.godCommentFlag == 1) {
                                    // With a short main text, the god comment alone decides: more
                                    // than 3 lines folds the whole row, otherwise the row is
                                    // stored as not overflowing and never shows the toggle.
                                    viewHolder.tvGodComment!!.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                                        override fun onPreDraw(): Boolean {
                                            viewHolder.tvGodComment!!.viewTreeObserver.removeOnPreDrawListener(this)
                                            if (viewHolder.tvGodComment!!.lineCount > SONMAX) {
                                                viewHolder.tvGodComment!!.maxLines = SONMAX
                                                viewHolder.tvSpreadRetract!!.visibility = View.VISIBLE
                                                viewHolder.tvSpreadRetract!!.text = SPREAD
                                                mTextStateList.put(position, STATE_COLLAPSED)
                                            } else {
                                                viewHolder.tvSpreadRetract!!.visibility = View.GONE
                                                mTextStateList.put(position, STATE_NOT_OVERFLOW)
                                            }
                                            return true
                                        }
                                    })
                                } else {
                                    viewHolder.tvSpreadRetract!!.visibility = View.GONE
                                    mTextStateList.put(position, STATE_NOT_OVERFLOW)
                                }
                            }
                            // Returning true lets the current draw go ahead, now with the adjusted
                            // caps.
                            return true
                        }
                    })
            // A stored collapsed state reapplies both caps and the expand label with no need to
            // measure again.
            integer == STATE_COLLAPSED
            -> {
                viewHolder.commentsTextView!!.maxLines = PARENTMAX
                viewHolder.tvGodComment!!.maxLines = SONMAX
                viewHolder.tvSpreadRetract!!.visibility = View.VISIBLE
                viewHolder.tvSpreadRetract!!.text = SPREAD
            }
            integer == STATE_NOT_OVERFLOW -> {
                viewHolder.tvSpreadRetract!!.visibility = View.GONE
            }
            // Expanded rows keep both texts uncapped and show the collapse label.
            integer == STATE_EXPANDED //收起，就是都不折叠
            -> {
                viewHolder.commentsTextView!!.maxLines = MAXVALUE
                viewHolder.tvGodComment!!.maxLines = MAXVALUE
                viewHolder.tvSpreadRetract!!.visibility = View.VISIBLE
                viewHolder.tvSpreadRetract!!.text = RETRACT
            }
        }
        // The toggle label and both comment texts share the same flip logic, so a tap on any of
        // them folds or unfolds the row.
        viewHolder.tvSpreadRetract!!.setOnClickListener(View.OnClickListener {
            //点击展开和收起
            val integer = mTextStateList.get(position)
            // Unknown and not-overflowing rows ignore taps, so a short comment's text can be
            // tapped without any change.
            if (!(integer != null && integer == STATE_COLLAPSED //只有折叠或展开状态才响应点击事件
                            || integer != null && integer == STATE_EXPANDED)) {
                return@OnClickListener
            }
            //这个判断是决定收起和展开的，和上面不能交换顺序
            if (integer != null && integer == STATE_COLLAPSED) { //展开
                viewHolder.commentsTextView!!.maxLines = MAXVALUE
                viewHolder.tvGodComment!!.maxLines = MAXVALUE
                viewHolder.tvSpreadRetract!!.text = RETRACT
                mTextStateList.put(position, STATE_EXPANDED)
            } else { //收起
                viewHolder.commentsTextView!!.maxLines = PARENTMAX
                viewHolder.tvGodComment!!.maxLines = SONMAX
                viewHolder.tvSpreadRetract!!.text = SPREAD
                mTextStateList.put(position, STATE_COLLAPSED)
            }
            // The listener gets a 1-based value, position + 1, not the adapter position.
            listener!!.onClick(position + 1)
        })
        viewHolder.commentsTextView!!.setOnClickListener(View.OnClickListener {
            //展开和收起
            val integer = mTextStateList.get(position)
            if (!(integer != null && integer == STATE_COLLAPSED //只有折叠或展开状态才响应点击事件
                            || integer != null && integer == STATE_EXPANDED)) {
                return@OnClickListener
            }
            //这个判断是决定收起和展开的，和上面不能交换顺序
            if (integer != null && integer == STATE_COLLAPSED) { //展开
                viewHolder.commentsTextView!!.maxLines = MAXVALUE
                viewHolder.tvGodComment!!.maxLines = MAXVALUE
                viewHolder.tvSpreadRetract!!.text = RETRACT
                mTextStateList.put(position, STATE_EXPANDED)
            } else { //收起
                viewHolder.commentsTextView!!.maxLines = PARENTMAX
                viewHolder.tvGodComment!!.maxLines = SONMAX
                viewHolder.tvSpreadRetract!!.text = SPREAD
                mTextStateList.put(position, STATE_COLLAPSED)
            }
            listener!!.onClick(position + 1)
        })
        viewHolder.tvGodComment!!.setOnClickListener(View.OnClickListener {
            //展开和收起
            val integer = mTextStateList.get(position)
            if (!(integer != null && integer == STATE_COLLAPSED //只有折叠或展开状态才响应点击事件
                            || integer != null && integer == STATE_EXPANDED)) {
                return@OnClickListener
            }
            //这个判断是决定收起和展开的，和上面不能交换顺序
            if (integer != null && integer == STATE_COLLAPSED) { //展开
                // Only expanding through the god comment text logs this Umeng analytics event; the
                // other two tap targets toggle without logging.
                MobclickAgent.onEvent(context, "COMMENT_SQUARE_EXPAND")
                viewHolder.commentsTextView!!.maxLines = MAXVALUE
                viewHolder.tvGodComment!!.maxLines = MAXVALUE
                viewHolder.tvSpreadRetract!!.text = RETRACT
                mTextStateList.put(position, STATE_EXPANDED)
            } else { //收起
                viewHolder.commentsTextView!!.maxLines = PARENTMAX
                viewHolder.tvGodComment!!.maxLines = SONMAX
                viewHolder.tvSpreadRetract!!.text = SPREAD
                mTextStateList.put(position, STATE_COLLAPSED)
            }
            listener!!.onClick(position + 1)
        })
        return convertView
    }

    /**
     * Returns null when the list is null or empty; otherwise indexes the list directly, so an
     * out-of-range position throws.
     */
    override fun getItem(position: Int): Any? {
        return if (list == null || list!!.size == 0) {
            null
        } else list!![position]
    }

    /**
     * A null list counts as empty, giving 0 rows.
     */
    override fun getCount(): Int {
        return if (list == null || list!!.size == 0) {
            0
        } else list!!.size
    }

    /**
     * Row ids are just positions, so they are not stable when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Receives the 1-based position of a row after its fold state was toggled.
     */
    interface OnSpreatCLick {
        fun onClick(position: Int)
    }

    /**
     * Draws its drawable centered on the text line instead of sitting on the baseline.
     */
    inner class CenteredImageSpan(context: Context, drawableRes: Int) : ImageSpan(context, drawableRes) {

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int,
                          y: Int, bottom: Int, paint: Paint) {
            val drawable = drawable
            val fm = paint.fontMetricsInt
            // Centers the drawable on the midpoint between ascent and descent. Example: baseline y
            // 100, ascent -40, descent 10 gives (110 + 60) / 2 = 85; a drawable whose bounds
            // bottom is 30 is drawn with its top at 85 - 15 = 70. Both halvings use integer
            // division.
            val transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.bounds.bottom / 2 //算居中的距离
            // Saving and restoring the canvas keeps this translation from shifting whatever text
            // is drawn after the span.
            canvas.save()
            canvas.translate(x, transY.toFloat())//位移（居中的文本要加的基线，X轴，Y轴。）
            drawable.draw(canvas)
            canvas.restore()
        }

    }
}
