/*
 * Binds a list of Comment objects to rows of a list view. Each row shows an avatar, name, time,
 * level, VIP tag, author badges and an essence marker, plus the comment text with emoji and an
 * optional reply prefix. The caller must set context and fill list before the view asks for rows,
 * because getView reads both. Rows are recycled through a ViewHolder kept in the view tag, so
 * every branch sets the visibility of each badge it touches, or stale state from the previous row
 * would show.
 */
package com.pb.book.novelcomments.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.pb.book.R
import com.pb.book.bean.Comment
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.UserLevelIcons
import com.pb.book.common.widget.roundedimageview.CircleImageView

import platform.face.EmojiManager

class ParagraphTalkAdapter() : BaseAdapter() {
    /**
     * The adapter never calls notifyDataSetChanged itself, so whoever changes this list must call
     * it afterwards.
     */
    var list = ArrayList<Comment>()
    /**
     * Used for inflating, colors, emoji rendering and routing; getView dereferences it with !!, so
     * a null context throws.
     */
    var context: Context? = null
    override fun getView(p0: Int, v: View?, p2: ViewGroup?): View? {
        val holder: ViewHolder
        val convertView: View
        // Inflate and look up child views only when no recycled view is given; the holder stored
        // in the tag lets later binds skip findViewById.
        if (v == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paragraph_talk, null)
            holder = ViewHolder()
            holder.head = convertView.findViewById<View>(R.id.ci_head)!! as CircleImageView
            holder.tvVip = convertView.findViewById<View>(R.id.iv_mine_vip)!! as TextView
            holder.tvTalkName = convertView.findViewById<View>(R.id.tv_talk_name)!! as TextView
            holder.tvAddTime = convertView.findViewById<View>(R.id.tv_time)!! as TextView
            holder.tvComment = convertView.findViewById<View>(R.id.tv_comment)!! as TextView
            holder.tvLv = convertView.findViewById<View>(R.id.tv_lv_level)!! as TextView
            holder.ivEssenceComment = convertView.findViewById<View>(R.id.iv_essence_comment)!! as ImageView//精华贴图标
            holder.ivAuthor = convertView.findViewById<View>(R.id.iv_author_icon)!! as TextView
            holder.tvNovelAuthor = convertView.findViewById<View>(R.id.novel_author_tv)!! as TextView

            convertView!!.tag = holder
        } else {
            convertView = v
            holder = v.getTag() as ViewHolder
        }
        val comment = list.get(p0)
        if (comment.is_essence > 0) {//精华评论
            holder.ivEssenceComment.visibility = View.VISIBLE
        } else {
            holder.ivEssenceComment.visibility = View.GONE
        }
        holder.tvTalkName.text = comment.userName

        // The level is drawn as a background drawable, so any old text is cleared first.
        holder.tvLv.text = ""
        if (comment!!.lvLevel > 0) {
            holder.tvLv.visibility = View.VISIBLE
            holder.tvLv.setBackgroundResource(UserLevelIcons.getLevelIcon(comment.lvLevel))
        } else {
            holder.tvLv.visibility = View.GONE
            holder.tvLv.setBackgroundResource(0)
        }

        // Role 2 hides the level and author icon and shows the novel-author tag; a VIP level adds
        // a gold border, e.g. user_level 3 gives "VIP3" with border width 3.
        if (comment.role == 2) {
            holder.tvLv.visibility = View.GONE
            holder.ivAuthor.visibility = View.GONE
            holder.tvNovelAuthor.visibility = View.VISIBLE
            if (comment.user_level > 0) {
                holder.tvVip.visibility = View.VISIBLE
                holder.tvVip.text = "VIP" + comment.user_level
                holder.head.setBorderColor(context!!.resources.getColor(R.color.c_ffc821))
                holder.head.setBorderWidth(3)
            } else {
                holder.tvVip.visibility = View.GONE
                holder.head.setBorderWidth(0)
            }
        } else if (comment.is_author > 0) {
            holder.tvLv.visibility = View.GONE
            holder.tvVip.visibility = View.GONE
            holder.ivAuthor.visibility = View.VISIBLE
            holder.head.setBorderColor(context!!.resources.getColor(R.color.c_ef3a3a))
            holder.head.setBorderWidth(3)
        } else {
            holder.tvLv.visibility = if (comment.lvLevel > 0) View.VISIBLE else View.GONE
            holder.ivAuthor.visibility = View.GONE
            holder.tvNovelAuthor.visibility = View.GONE
            if (comment.user_level > 0) {
                holder.tvVip.visibility = View.VISIBLE
                holder.tvVip.text = "VIP" + comment.user_level
                holder.head.setBorderColor(context!!.resources.getColor(R.color.c_ffc821))
                holder.head.setBorderWidth(3)
            } else {
                holder.tvVip.visibility = View.GONE
                holder.head.setBorderWidth(0)
            }
        }

        //只要role不等于作者，就判断是不是作者用户标志。
        if (comment.role != 2) {
            // For every role except 2, the novel-author tag follows is_novel_author, overriding
            // what the branches above set.
            if (comment.is_novel_author > 0) {
                holder.tvNovelAuthor.visibility = View.VISIBLE
            } else {
                holder.tvNovelAuthor.visibility = View.GONE
            }
        }
        ImageLoader.displayWithPlaceholder(holder.head, comment.avatarUrl, R.drawable.default_user_head_view)
        holder.tvAddTime.text = comment.time_str
        // Without a reply target, the text is only the emoji-rendered comment.
        if (TextUtils.isEmpty(comment.reply_user_name)) {
            holder.tvComment.text = EmojiManager.getInstance().parseEmoji(context, comment.comments)
        } else {
            // htmlEncode escapes the reply name so markup in it shows as literal text; e.g. "a<b"
            // becomes "a&lt;b".
            val html = "回复" + "<b><font color='#999999'>" + TextUtils.htmlEncode(comment.reply_user_name) + "</font></b>："
            holder.tvComment.text = Html.fromHtml(html)
            // The comment is appended after the HTML parse so its emoji spans are kept rather than
            // run through Html.fromHtml.
            holder.tvComment.append(EmojiManager.getInstance().parseEmoji(context, comment.comments))
        }
        // The listener is reset on every bind so it opens the schema of the comment now in this
        // row, not a recycled one.
        holder.head.setOnClickListener {
            UrlRouter.openUrl(context, comment.personalSchema)
        }
        return convertView
    }

    /**
     * Returns null only for an empty list; an out-of-range position on a non-empty list throws.
     */
    override fun getItem(p0: Int): Any? {
        return if (list.size != 0) list.get(p0) else null
    }

    /**
     * Always equal to list.size.
     */
    override fun getCount(): Int {
        return if (list.size != 0) list.size else 0
    }

    /**
     * The position doubles as the id, so ids change when the list is reordered.
     */
    override fun getItemId(p0: Int): Long {
        return p0.toLong()
    }

    /**
     * Holds the row's child views; getView fills every field before use.
     */
    open class ViewHolder {
        lateinit var head: CircleImageView
        lateinit var tvVip: TextView
        lateinit var tvTalkName: TextView
        lateinit var tvAddTime: TextView
        lateinit var tvComment: TextView
        lateinit var tvLv: TextView
        lateinit var ivEssenceComment: ImageView
        lateinit var ivAuthor: TextView
        lateinit var tvNovelAuthor: TextView

    }
}
