/*
 * Binds a list of Comment objects to rows of a BaseAdapter-backed list. getCount and getItem read
 * the public list, while getView inflates item_paragraph_talk only when no recycled row is offered
 * and caches its child views in a ViewHolder kept in the row's tag. Each bind sets every badge's
 * visibility from role, is_author, lvLevel, user_level and is_novel_author, loads the avatar and
 * builds the comment text. context must be assigned before the first getView, since inflation and
 * colour lookups depend on it.
 */
package com.prirenix.app000005.novelcomments.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.bean.Comment
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.LevelUtils
import com.prirenix.app000005.common.widget.roundedimageview.CircleImageView
import platform.face.FaceManager

class ParagraphTalkAdapter : BaseAdapter() {

    /**
     * Rows are read from this list by position on every call, so changing its contents changes
     * what getCount and getView return.
     */
    var list = ArrayList<Comment>()
    /**
     * getView inflates with this value and force-unwraps it for colour lookups, so it must be
     * non-null by then.
     */
    var context: Context? = null

    /**
     * Returns null for an empty list; otherwise indexes directly, so a position past the end
     * throws.
     */
    override fun getItem(position: Int): Any? {
        return if (list == null || list?.size == 0) {
            null
        } else list?.get(position)

    }

    /**
     * Ids are the positions themselves, so a row's id changes when items are inserted or removed
     * before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * list is declared non-null, so this amounts to its size, with an empty list giving 0.
     */
    override fun getCount(): Int {
        return if (list == null || list?.size == 0) {
            0
        } else list?.size as Int

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View? = null
        var viewHolder: ViewHolder? = null
        // A recycled row keeps whatever visibility, text and border the previous comment set,
        // which is why every branch below writes each view it touches.
        if (null == convertView) {
            // With a null root, the layout_* attributes on the layout's root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_paragraph_talk,null)
            viewHolder = ViewHolder()

            viewHolder.head = view!!.findViewById(R.id.ci_head)
            viewHolder.tvVip = view.findViewById(R.id.iv_mine_vip)
            viewHolder.tvTalkName = view.findViewById(R.id.tv_talk_name)

            viewHolder.tvAddTime = view.findViewById(R.id.tv_time)
            viewHolder.tvComment = view.findViewById(R.id.tv_comment)
            viewHolder.tvLv = view.findViewById(R.id.tv_lv_level)
            viewHolder.ivEssenceComment = view.findViewById(R.id.iv_essence_comment)
            viewHolder.ivAuthor = view.findViewById(R.id.iv_author_icon)
            viewHolder.tvNovelAuthor = view.findViewById(R.id.novel_author_tv)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }
        val comment = list[position]
        if (comment.is_essence > 0) {
            viewHolder.ivEssenceComment.visibility = View.VISIBLE
        } else {
            viewHolder.ivEssenceComment.visibility = View.GONE
        }
        viewHolder.tvTalkName.text = comment.userName

        // The level badge is drawn only through its background, so any text is cleared on every
        // bind.
        viewHolder.tvLv.text = ""

        if (comment.lvLevel > 0) {
            viewHolder.tvLv.visibility = View.VISIBLE
            viewHolder.tvLv.setBackgroundResource(LevelUtils.getLevelBackground(comment.lvLevel))
        } else {
            viewHolder.tvLv.visibility = View.GONE
            viewHolder.tvLv.setBackgroundResource(0)
        }
        // Role 2 takes precedence over is_author: level and author icon hidden, novel-author label
        // shown, and the VIP border decided by user_level. For example, user_level 3 shows "VIP3"
        // with a width-3 border in c_ffc821.
        if (comment.role == 2) {
            viewHolder.tvLv.visibility = View.GONE
            viewHolder.ivAuthor.visibility = View.GONE
            viewHolder.tvNovelAuthor.visibility = View.VISIBLE
            if (comment.user_level > 0) {
                viewHolder.tvVip.visibility = View.VISIBLE
                viewHolder.tvVip.text = "VIP${comment.user_level}"
                viewHolder.head.setBorderColor(context!!.resources.getColor(R.color.c_ffc821))
                viewHolder.head.setBorderWidth(3)
            } else {
                viewHolder.tvVip.visibility = View.GONE
                viewHolder.head.setBorderWidth(0)

            }
        } else {
            // An author row hides VIP and level even when user_level is above zero, and gets a
            // c_ef3a3a border instead.
            if (comment.is_author > 0) {
                viewHolder.tvLv.visibility = View.GONE
                viewHolder.tvVip.visibility = View.GONE
                viewHolder.ivAuthor.visibility = View.VISIBLE
                viewHolder.head.setBorderColor(context!!.resources.getColor(R.color.c_ef3a3a))
                viewHolder.head.setBorderWidth(3)
            } else {
                // Recomputed because a recycled row may have hidden the badge in another branch.
                viewHolder.tvLv.visibility = if (comment.lvLevel > 0) View.VISIBLE else View.GONE
                viewHolder.ivAuthor.visibility = View.GONE
                viewHolder.tvNovelAuthor.visibility = View.GONE
                if (comment.user_level > 0) {
                    viewHolder.tvVip.visibility = View.VISIBLE
                    viewHolder.tvVip.text = "VIP${comment.user_level}"
                    viewHolder.head.setBorderColor(context!!.resources.getColor(R.color.c_ffc821))
                    viewHolder.head.setBorderWidth(3)
                } else {
                    viewHolder.tvVip.visibility = View.GONE
                    viewHolder.head.setBorderWidth(0)
                }
            }
            // Runs after both inner branches, so it decides the label for authors too and
            // overrides the GONE set for plain users.
            if (comment.is_novel_author > 0) {
                viewHolder.tvNovelAuthor.visibility = View.VISIBLE
            } else {
                viewHolder.tvNovelAuthor.visibility = View.GONE
            }
        }

        ImageLoader.display(viewHolder.head, comment.avatarUrl, R.drawable.default_user_head_view)
        viewHolder.tvAddTime.text = comment.time_str

        // With a reply target, a bold grey name prefix is parsed as HTML first and the
        // face-converted comment is appended after it, so both parts end up in the one TextView.
        if (TextUtils.isEmpty(comment.reply_user_name)) {
            viewHolder.tvComment.text = FaceManager.getInstance().toFaceText(context, comment.comments)
        } else {
            val replyName = "回复<b><font color='#999999'>" + comment.reply_user_name + "</font></b>：";
            viewHolder.tvComment.text = Html.fromHtml(replyName);
            viewHolder.tvComment.append(FaceManager.getInstance().toFaceText(context, comment.comments))
        }

        // A fresh listener each bind captures this row's comment, so a recycled row opens the
        // current commenter's personalSchema.
        viewHolder.head.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PushRouter.route(context, comment.personalSchema)
            }
        })
        return view
    }

    /**
     * Fields are filled once at inflation and read back through the view tag on reuse.
     */
    open class ViewHolder {
        lateinit var head: CircleImageView
        lateinit var tvTalkName: TextView
        lateinit var ivEssenceComment: ImageView
        lateinit var tvAddTime: TextView
        lateinit var tvComment: TextView
        lateinit var tvLv: TextView
        lateinit var tvVip: TextView
        lateinit var ivAuthor: TextView
        lateinit var tvNovelAuthor: TextView
    }

}
