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
import com.pb.book.find.bean.CommentSuqareBean
import com.pb.book.find.viewholder.CommentSquareViewHolder
import com.umeng.analytics.MobclickAgent
import platform.face.EmojiManager

class CommentSquareAdapter : BaseAdapter() {
    var context: Context? = null
    var listener: OnSpreatCLick? = null
    var list: ArrayList<CommentSuqareBean>? = null
    private val stateUnknown: Int = -1
    private val stateNotOverflow: Int = 1
    private val stateCollapsed: Int = 2
    private val stateExpanded: Int = 3
    var mTextStateList: SparseArray<Int> = SparseArray()
    private val parentMaxLines = 5
    private val sonMaxLines = 3
    private val spreadText = "展开"
    private val retractText = "收起"

    private val maxValue = 100

    override fun getView(index: Int, v: View?, parent: ViewGroup?): View? {
        val v2: View
        val holder: CommentSquareViewHolder

        if (v == null) {
            v2 = LayoutInflater.from(context).inflate(R.layout.item_comment_square, null)
            holder = CommentSquareViewHolder(v2)
            v2.tag = holder
        } else {
            v2 = v
            holder = v?.tag as CommentSquareViewHolder
        }
        val bean = getItem(index) as CommentSuqareBean
        //热门标识
        if (bean.topFlag > 0) {
            holder.ivTop.visibility = View.VISIBLE
        } else {
            holder.ivTop.visibility = View.GONE
        }
        //头像
        if (bean.vipLevel > 0) {
            holder.VIP.visibility = View.VISIBLE
            holder.VIP.text = "VIP" + bean.vipLevel
            holder.userAvatarImageView.setBorderColor(context!!.resources.getColor(R.color.c_ffc821))
            holder.userAvatarImageView.setBorderWidth(3)
        } else {
            holder.VIP.visibility = View.GONE
            holder.userAvatarImageView.setBorderWidth(0)
            holder.userAvatarImageView.setBorderColor(context!!.resources.getColor(R.color.t_00000000))
        }
        holder.userAvatarImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(context, bean.userUrl)
            }
        })
        ImageLoader.displayWithPlaceholder(holder.userAvatarImageView, bean.avatarUrl, R.drawable.default_user_head_view)
        //用户名
        holder.userNameTextView.setText(bean.userName)
        //等级
        holder.tvLv.text = ""
        if (bean.userLevel > 0) {
            holder.tvLv.setBackgroundResource(UserLevelIcons.getLevelIcon(bean.userLevel))
        } else {
            holder.tvLv.setBackgroundResource(0)
        }
        //点赞状态
        if (bean.liked > 0) {
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_checked, 0, 0, 0)
        } else {
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_not_checked, 0, 0, 0)
        }
        holder.likeButton.setOnClickListener(LikeClickListener(bean, holder))
        //点赞数
        if (bean.likeCount > 0) {
            holder.likeButton.text = bean.likeCount.toString()
        } else {
            holder.likeButton.text = ""
        }
        //评分
        holder.ratingBar.visibility = View.INVISIBLE
        holder.reward.visibility = View.INVISIBLE
        holder.tvChapterComment.visibility = View.INVISIBLE
        holder.likeButton.visibility = View.VISIBLE
        if (bean.commentType == 0) {
            holder.ratingBar.visibility = View.VISIBLE
            holder.ratingBar.rating = bean.rating
        } else if (bean.commentType == 1 && bean.rewardCount > 0) {
            holder.reward.visibility = View.VISIBLE
            holder.reward.text = "打赏" + bean.rewardCount + "书豆"
        } else if (bean.commentType == 2) {
            holder.tvChapterComment.visibility = View.VISIBLE
            holder.tvChapterComment.text = bean.chapterComment
            holder.likeButton.visibility = View.GONE
        }
        //评价正文
        holder.commentsTextView.text = EmojiManager.getInstance().parseEmoji(context, bean.commentText)
        //作者评论
        if (bean.godFlag == 1) {
            holder.tvGodComment.visibility = View.VISIBLE
            var urlIconSpan = CenteredImageSpan(context!!, R.drawable.icon_god);
            val s = "icon";
            var ss = SpannableString(s);
            ss.setSpan(urlIconSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvGodComment.text = ss
            holder.tvGodComment.append("  ")
            holder.tvGodComment.append(EmojiManager.getInstance().parseEmoji(context, bean.godComment))
        } else {
            holder.tvGodComment.visibility = View.GONE
        }
        //封面
        ImageLoader.displayWithPlaceholder(holder.ivCover, bean.coverUrl, R.drawable.common_image_not_loaded_30_40)
        holder.ivCover.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(context, bean.bookUrl)
            }
        })
//小说名
        holder.tvNovelName.text = bean.novelName
//作者名
        holder.tvAuthorName.text = bean.authorName
//小说阅读数
        holder.tvNovelClickNum.text = DateFormatUtils.formatCount(bean.clickCount)
        //评论时间
        holder.timeTextView.text = bean.timeText
        //回复数
        if (bean.commentCount > 0) {
            holder.tvCommentNum.text = bean.commentCount.toString()
        } else {
            holder.tvCommentNum.text = ""
        }
        holder.tvCommentNum.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(context, bean.commentUrl)
            }
        })
        //点击该区域打开书籍
        holder.likeArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UrlRouter.openUrl(context, bean.bookUrl)
            }
        })
        //点击展开伸缩textView状态
        val state = mTextStateList.get(index, stateUnknown)
        if (state != stateUnknown) {
            when (state) {
                stateExpanded -> {
                    holder.tvSpreadRetract.visibility = View.VISIBLE
                    holder.commentsTextView.setMaxLines(maxValue)
                    holder.tvGodComment.setMaxLines(maxValue)
                    holder.tvSpreadRetract.text = retractText
                }
                stateCollapsed -> {
                    holder.commentsTextView.setMaxLines(parentMaxLines)
                    holder.tvSpreadRetract.visibility = View.VISIBLE
                    holder.tvSpreadRetract.text = spreadText
                }
                stateNotOverflow -> {
                    holder.tvSpreadRetract.visibility = View.GONE
                }
            }
        } else {
            holder.commentsTextView.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    holder.commentsTextView.getViewTreeObserver().removeOnPreDrawListener(this)
                    if (holder.commentsTextView.lineCount > parentMaxLines) {
                        holder.commentsTextView.maxLines = parentMaxLines
                        holder.tvSpreadRetract.visibility = View.VISIBLE
                        holder.tvSpreadRetract.text = spreadText
                        mTextStateList.put(index, stateCollapsed)
                        holder.tvGodComment.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                holder.tvGodComment.viewTreeObserver.removeOnPreDrawListener(this)
                                if (holder.tvGodComment.lineCount > sonMaxLines) {
                                    holder.tvGodComment.maxLines = sonMaxLines
                                }
                                return true
                            }
                        })
                    } else {
                        if (bean.godFlag == 1) {
                            holder.tvGodComment.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                                override fun onPreDraw(): Boolean {
                                    holder.tvGodComment.viewTreeObserver.removeOnPreDrawListener(this)
                                    if (holder.tvGodComment.lineCount > sonMaxLines) {
                                        holder.tvGodComment.maxLines = sonMaxLines
                                        holder.tvSpreadRetract.visibility = View.VISIBLE
                                        holder.tvSpreadRetract.text = spreadText
                                        mTextStateList.put(index, stateCollapsed)
                                    } else {
                                        holder.tvSpreadRetract.visibility = View.GONE
                                        mTextStateList.put(index, stateNotOverflow)
                                    }
                                    return true
                                }
                            })
                        } else {
                            holder.tvSpreadRetract.visibility = View.GONE
                            mTextStateList.put(index, stateNotOverflow)
                        }
                    }
                    return true
                }
            })
        }

        holder.tvSpreadRetract.setOnClickListener(object : View.OnClickListener {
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
                    holder.commentsTextView.maxLines = maxValue
                    holder.tvGodComment.maxLines = maxValue
                    holder.tvSpreadRetract.text = retractText
                    mTextStateList.put(index, stateExpanded)
                } else {
                    holder.commentsTextView.maxLines = parentMaxLines
                    holder.tvGodComment.maxLines = sonMaxLines
                    holder.tvSpreadRetract.text = spreadText
                    mTextStateList.put(index, stateCollapsed)
                }
                listener!!.onClick(index + 1)
            }
        })
        //点击textView放大显示全部内容
        holder.commentsTextView.setOnClickListener(object : View.OnClickListener {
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
                    holder.commentsTextView.maxLines = maxValue
                    holder.tvGodComment.maxLines = maxValue
                    holder.tvSpreadRetract.text = retractText
                    mTextStateList.put(index, stateExpanded)
                } else {
                    holder.commentsTextView.maxLines = parentMaxLines
                    holder.tvGodComment.maxLines = sonMaxLines
                    holder.tvSpreadRetract.text = spreadText
                    mTextStateList.put(index, stateCollapsed)
                }
                listener!!.onClick(index + 1)
            }
        })
        //点击作者回复textView放大显示全部内容
        holder.tvGodComment.setOnClickListener(object : View.OnClickListener {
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
                    holder.commentsTextView.maxLines = maxValue
                    holder.tvGodComment.maxLines = maxValue
                    holder.tvSpreadRetract.text = retractText
                    mTextStateList.put(index, stateExpanded)
                } else {
                    holder.commentsTextView.maxLines = parentMaxLines
                    holder.tvGodComment.maxLines = sonMaxLines
                    holder.tvSpreadRetract.text = spreadText
                    mTextStateList.put(index, stateCollapsed)
                }
                listener!!.onClick(index + 1)
            }
        })
        return v2
    }

    override fun getItem(index: Int): Any? {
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
        return index.toLong()
    }

    interface OnSpreatCLick {
        fun onClick(position: Int)
    }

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
            canvas.save()
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

}
