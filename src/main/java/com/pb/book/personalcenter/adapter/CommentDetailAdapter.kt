/*
 * Binds Comment replies to recycled item_comment_reply rows through a BaseAdapter. Data comes in
 * only through setData. Each time a row is bound, getView redraws every field, including the
 * visibility of the reply-target line.
 */
package com.pb.book.personalcenter.adapter

import android.content.Context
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
import platform.face.EmojiManager

/**
 * 评论详情的回复列表：头像（点开回复人的主页）、昵称、"回复 某人"、内容和时间。
 */
class CommentDetailAdapter(private val context: Context) : BaseAdapter() {
    private var list: ArrayList<Comment> = ArrayList()

    /**
     * Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged, so the
     * caller must trigger the redraw.
     */
    fun setData(list: ArrayList<Comment>) {
        this.list = list
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_comment_reply, parent, false)
        val reply = list[position]
        val ivAvatar = view.findViewById<ImageView>(R.id.iv_reply_avatar)!!
        ImageLoader.displayWithPlaceholder(ivAvatar, reply.avatarUrl, R.drawable.default_user_head_view)
        ivAvatar.setOnClickListener { UrlRouter.openUrl(context, reply.personalSchema) }
        view.findViewById<TextView>(R.id.tv_reply_name)!!.text = reply.userName
        val tvTo = view.findViewById<TextView>(R.id.tv_reply_to)!!
        // Visibility is set in both branches because a recycled row may still hide or show this
        // line from its previous comment.
        if (TextUtils.isEmpty(reply.reply_user_name)) {
            tvTo.visibility = View.GONE
        } else {
            tvTo.visibility = View.VISIBLE
            tvTo.text = "回复 " + reply.reply_user_name
        }
        // The content goes through EmojiManager.parseEmoji before display instead of being set as
        // raw text.
        view.findViewById<TextView>(R.id.tv_reply_content)!!.text = EmojiManager.getInstance().parseEmoji(context, reply.comments)
        view.findViewById<TextView>(R.id.tv_reply_time)!!.text = reply.time_str
        return view
    }
}
