/*
 * Adapter for a list of system messages. getView inflates a row once, keeps its ViewHolder in the
 * view tag for reuse, and fills in the title, time, novel name and avatar. Rows whose read key has
 * been saved are drawn in grey. Tapping a row opens item.schema, saves the key and calls
 * notifyDataSetChanged so every row is redrawn with the new colours. setItems must be called
 * before the list asks for the count.
 */
package com.pb.book.personalcenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.widget.roundedimageview.RoundedImageView
import com.pb.book.personalcenter.SystemMessageHelper
import com.pb.book.personalcenter.bean.MessageItem

class SystemActAdapter(private val context: Context) : BaseAdapter() {
    /**
     * This is lateinit, so calling getCount before setItems throws. setItems stores the caller's
     * list reference, so later changes to that list show up here after a notify.
     */
    private lateinit var list: ArrayList<MessageItem>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {

        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_system_act, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // A recycled row already holds the ViewHolder that was attached to its tag at
            // inflation.
            holder = view.tag as ViewHolder
        }
        val item = list[position]
        try {

            holder.tvTitle.text = item.content
            holder.tvTime.text = DateFormatUtils.formatSysMsgDate(item.ctime)
            // Hides the divider only under the last row: with 5 items, position 4 is invisible.
            // The else branch resets recycled rows.
            if (position == list.size - 1) {
                holder.line.visibility = View.INVISIBLE
            } else {
                holder.line.visibility = View.VISIBLE
            }
            holder.tvNovelName.text = item.novelName
            //评论头像
            ImageLoader.displayWithPlaceholder(holder.riPhoto, item.pic, R.drawable.default_user_head_view)
            holder.riPhoto.setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(v: View?) {
                    UrlRouter.openUrl(context, item.userHomeSchema)
                }
            })

            //阅读判断
            val readKey = AccountManager.getInstance().userId + "_" + item.messageId
            // The key joins the user id and message id, for example user 7 and message 12 give
            // "7_12", so read state is kept per account.
            if (SystemMessageHelper.checkReaded(readKey)) {
                holder.tvTitle.setTextColor(context.resources.getColor(R.color.c_999999))
                holder.tvNovelName.setTextColor(context.resources.getColor(R.color.c_999999))
            } else {
                holder.tvTitle.setTextColor(context.resources.getColor(R.color.c_333333))
                holder.tvNovelName.setTextColor(context.resources.getColor(R.color.c_666666))
            }

            // Each bind sets a new listener, replacing the one a recycled row held for its
            // previous item.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    UrlRouter.openUrl(context, item.schema)
                    SystemMessageHelper.saveReadedId(readKey)
                    // Redrawing makes getView run again, and checkReaded now returns true for this
                    // key, so the row turns grey.
                    notifyDataSetChanged()
                }
            })

        } catch (e: Exception) {
        }

        return view
    }

    override fun getItem(position: Int): Any? {
        // Returns null only for an empty list. A position past the end still throws.
        return if (list.size != 0) list[position] else null
    }

    override fun getCount(): Int {
        return if (list.size != 0) list.size else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    open class ViewHolder() {
        lateinit var tvTitle: TextView
        lateinit var tvNovelName: TextView
        lateinit var tvTime: TextView
        lateinit var line: View
        lateinit var riPhoto: RoundedImageView

        /**
         * The !! makes construction fail fast if the layout lacks any of these five ids.
         */
        constructor(view: View) : this() {
            tvTitle = view.findViewById<View>(R.id.tv_title)!! as TextView
            tvNovelName = view.findViewById<View>(R.id.tv_novel_name)!! as TextView
            tvTime = view.findViewById<View>(R.id.tv_time)!! as TextView
            line = view.findViewById<View>(R.id.line)!!
            riPhoto = view.findViewById<View>(R.id.ri_photo)!! as RoundedImageView
        }
    }

    fun setItems(list: ArrayList<MessageItem>) {
        this.list = list
    }
}
