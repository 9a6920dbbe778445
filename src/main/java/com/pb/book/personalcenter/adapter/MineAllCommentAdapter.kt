/*
 * Feeds a ListView with comment items, one RewardAndCommentView per row, and reuses the row view
 * that Android passes back when it is one.
 */
package com.pb.book.personalcenter.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.pb.book.personalcenter.bean.CommentPageObject
import com.pb.book.widget.RewardAndCommentView

/**
 * 某人全部评论/打赏列表：每行一个 RewardAndCommentView，按条目自己的 type 显示评论或打赏。
 */
class MineAllCommentAdapter : BaseAdapter() {
    private var context: Context? = null
    private var list: ArrayList<CommentPageObject.CommentItem> = ArrayList()

    /** Kind of list the screen shows (the "type" it was opened with). */
    var type = 0

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Stores the caller's list itself and does not call notifyDataSetChanged, so the caller must
     * notify the list after setting or changing it.
     */
    fun setData(list: ArrayList<CommentPageObject.CommentItem>) {
        this.list = list
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Uses the context given through setContext, else the parent's. A recycled view of any
        // other class is replaced by a new RewardAndCommentView.
        val view = convertView as? RewardAndCommentView ?: RewardAndCommentView(context ?: parent!!.context)
        view.setData(list[position])
        return view
    }
}
