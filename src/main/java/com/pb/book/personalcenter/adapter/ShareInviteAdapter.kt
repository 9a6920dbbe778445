/*
 * Shows invite records in a ListView using the view holder pattern. The first bind of a row
 * inflates it and stores a holder in its tag, and later binds reuse that holder. The caller
 * assigns context and items directly and must notify the list after changing them.
 */
package com.pb.book.personalcenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.pb.book.R
import com.pb.book.personalcenter.bean.InviteListObject

/**
 * 邀请记录列表：每行是被邀请人、邀请时间和这次邀请得到的收益（text_char + text_num）。
 */
class ShareInviteAdapter : BaseAdapter() {
    var context: Context? = null
    var items: ArrayList<InviteListObject.InviteItem> = ArrayList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_invite, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // Relies on every view handed back here having been created by this adapter with a
            // holder tag.
            holder = view.tag as ViewHolder
        }
        val item = items[position]
        holder.tvName.text = item.userName
        holder.tvTime.text = item.inviteTime
        // Joins the two strings with no separator, so "ab" and "12" show as "ab12".
        holder.tvIncome.text = item.textChar + item.textNum
        return view
    }

    private class ViewHolder(view: View) {
        val tvName: TextView = view.findViewById(R.id.tv_invite_name)!!
        val tvTime: TextView = view.findViewById(R.id.tv_invite_time)!!
        val tvIncome: TextView = view.findViewById(R.id.tv_invite_income)!!
    }
}
