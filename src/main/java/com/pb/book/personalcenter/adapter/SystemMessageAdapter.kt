/*
 * Binds system messages to list rows, and setItems must run before the list asks for rows, since
 * the lateinit list is read directly. Each row shows the content and formatted time, and a check
 * label appears only when the message has a url. Read state, keyed by user id and message id,
 * chooses grey or darker text. Tapping a row opens its url, marks it read and refreshes the list.
 */
package com.pb.book.personalcenter.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.personalcenter.SystemMessageHelper
import com.pb.book.personalcenter.bean.MessageItem

class SystemMessageAdapter(private var context: Context) : BaseAdapter() {

    private lateinit var list: ArrayList<MessageItem>
    /**
     * Stores the caller's list reference as is, so later changes to that list show after the next
     * refresh.
     */
    fun setItems(list: ArrayList<MessageItem>) {
        this.list = list
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View? {
        var view1 = view
        var holder: ViewHolder? = null
        // A fresh view caches its child views in a holder stored as the tag, and recycled views
        // reuse it without new lookups.
        if (view1 == null) {
            view1 = LayoutInflater.from(context).inflate(R.layout.item_system_message, null)
            holder = ViewHolder()
            holder.tvTitle = view1!!.findViewById<View>(R.id.tv_title)!! as TextView
            holder.tvCheck = view1.findViewById<View>(R.id.tv_check)!! as TextView
            holder.tvTime = view1.findViewById<View>(R.id.tv_time)!! as TextView
            holder.line = view1.findViewById(R.id.line)!!
            view1.tag = holder
        } else {
            holder = view1.tag as ViewHolder
        }
        val bean = list[position]
        try {
            holder.tvTitle.text = bean.content
            holder.tvTime.text = DateFormatUtils.formatSysMsgDate(bean.ctime)
            // Only the last row hides its divider, so with 3 messages position 2 hides it.
            // INVISIBLE keeps the space, so row height stays the same.
            if (position == list.size - 1) {
                holder.line.visibility = View.INVISIBLE
            } else{
                holder.line.visibility = View.VISIBLE
            }
            // Without a url the title may run up to 100 lines. With one, it is cut to 2 lines
            // beside the check label.
            if (TextUtils.isEmpty(bean.schema)) {
                holder.tvCheck.visibility = View.GONE
                holder.tvTitle.maxLines = 100
            } else{
                holder.tvCheck.visibility = View.VISIBLE
                holder.tvTitle.maxLines = 2
            }
            // Read state is tracked per user and message
            val key = AccountManager.getInstance().userId + "_" + bean.messageId
            if (SystemMessageHelper.checkReaded(key)) {
                holder.tvTitle.setTextColor(context.resources.getColor(R.color.c_999999))
                holder.tvCheck.setTextColor(context.resources.getColor(R.color.c_999999))
            } else {
                holder.tvTitle.setTextColor(context.resources.getColor(R.color.c_333333))
                holder.tvCheck.setTextColor(context.resources.getColor(R.color.c_666666))
            }
            // The listener is set on every bind so a recycled row never keeps the previous
            // message's url and key.
            view1.setOnClickListener {
                UrlRouter.openUrl(context, bean.schema)
                SystemMessageHelper.saveReadedId(key)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }

        return view1
    }

    override fun getItem(position: Int): Any? {
        // An empty list gives a null item and a count of 0.
        return if (list.size != 0) {
            list[position]
        } else null
    }

    override fun getCount(): Int {
        return if (list.size != 0) {
            list.size
        } else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    open class ViewHolder {
        lateinit var tvTitle: TextView
        lateinit var tvTime: TextView
        lateinit var tvCheck: TextView
        lateinit var line:View
    }
}
