/*
 * Renders a ranked list of novels as ListView rows. The caller must call setList before the list
 * is shown. getView inflates a new row or reuses a recycled one through a ViewHolder kept in the
 * view's tag. It then fills in the rank badge, cover, title, tag, author and latest chapter. The
 * `from` value decides whether a row shows the update time or the read count. Tapping a row logs
 * an analytics event and opens the novel's schema through UrlRouter.
 */
package com.pb.book.find.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.pb.book.R
import com.pb.book.bean.Novel
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.common.utils.ImageLoader
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat

/**
 * `from` picks the row mode: "sell" or "update" show the update time, and any other value shows
 * the read count. It is also sent as NAME in the click event.
 */
class WeekMonthAdapter(private var context: Context, private var from: String) : BaseAdapter() {
    /**
     * Because this is lateinit, getCount, getItem and getView throw
     * UninitializedPropertyAccessException until setList has run.
     */
    private lateinit var list: ArrayList<Novel>

    /**
     * The adapter keeps the caller's list object, so later changes to that list show after
     * notifyDataSetChanged.
     */
    fun setList(list: ArrayList<Novel>) {
        this.list = list
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        var holder: ViewHolder
        // A new row looks up all child views once and stores them in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sell_well_update, null)
            holder = ViewHolder()
            holder.tvNum = view.findViewById(R.id.tv_num)
            holder.ivBook = view.findViewById(R.id.im_book)
            holder.tvBookName = view.findViewById(R.id.tv_book_name)
            holder.tvTag = view.findViewById(R.id.tv_tag)
            holder.tvAuthor = view.findViewById(R.id.tv_author)
            holder.tvUpdate = view.findViewById(R.id.tv_update)
            holder.tvTime = view.findViewById(R.id.tv_time)
            holder.tvClick = view.findViewById(R.id.tv_click_num)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val novel = list[position]
        if (novel != null) {
            // The first three positions get distinct oval badges with white text. Other rows clear
            // the background, because a recycled view may still carry a top-three badge.
            if (position == 0) {
                holder.tvNum.setBackgroundResource(R.drawable.read_oval)
                holder.tvNum.setTextColor(context.resources.getColor(R.color.c_ffffff))
            } else if (position == 1) {
                holder.tvNum.setBackgroundResource(R.drawable.yellow_oval)
                holder.tvNum.setTextColor(context.resources.getColor(R.color.c_ffffff))
            } else if (position == 2) {
                holder.tvNum.setBackgroundResource(R.drawable.gray_oval)
                holder.tvNum.setTextColor(context.resources.getColor(R.color.c_ffffff))
            } else {
                holder.tvNum.setBackgroundDrawable(null)
                holder.tvNum.setTextColor(context.resources.getColor(R.color.c_999999))
            }
            // The shown rank is 1-based, so position 0 displays "1".
            holder.tvNum.text = (position + 1).toString()
            ImageLoader.displayWithPlaceholder(holder.ivBook, novel.coverUrl, R.drawable.common_image_not_loaded_70_90)
            holder.tvBookName.text = novel.name
            holder.tvTag.text = novel.tag
            holder.tvAuthor.text = novel.author
            if (novel.latestChapter != null) {
                holder.tvUpdate.text = "更新至:" + novel.latestChapter.title
                val sdf = SimpleDateFormat("MM-dd HH:mm")
                // updateTime is taken as seconds and scaled to milliseconds before formatting; for
                // example, 60 becomes 60000.
                holder.tvTime.text = sdf.format(novel.latestChapter.updateTime * 1000)
            } else {
                // Both fields are reset so that a recycled row does not keep the previous novel's
                // chapter or time.
                holder.tvUpdate.text = "更新至:"
                holder.tvTime.text = ""
            }
            holder.tvClick.text = DateFormatUtils.formatReadCount(novel.readCount)
            // Time and read count swap visibility, so each row shows exactly one of them.
            if (from == "sell" || from == "update") {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvClick.visibility = View.GONE
                holder.tvUpdate.setTextColor(context.resources.getColor(R.color.c_1882ff))
            } else {
                holder.tvTime.visibility = View.GONE
                holder.tvClick.visibility = View.VISIBLE
                holder.tvUpdate.setTextColor(context.resources.getColor(R.color.c_666666))
            }
            // The listener is set again on every bind so it captures this row's novel rather than
            // a recycled one.
            view.setOnClickListener { v ->
                val map = HashMap<String, String>()
                map["NAME"] = from
                MobclickAgent.onEvent(context, "BILLBOARD_BOOK_DETAIL", map)
                UrlRouter.openUrl(context, novel.schema)
            }
        }
        return view
    }

    override fun getItem(position: Int): Any? {
        // An empty list yields null.
        if (list.size != 0) {
            return list[position]
        }
        return null
    }
    override fun getCount(): Int {
        if (list.size != 0) {
            return list.size
        }
        return 0
    }

    /**
     * The id is just the position, so ids do not stay stable when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds the row's child views so rebinding avoids repeated lookups.
     */
    open class ViewHolder {
        lateinit var tvNum: TextView

        lateinit var ivBook: ImageView

        lateinit var tvBookName: TextView


        lateinit var tvTag: TextView

        lateinit var tvAuthor: TextView

        lateinit var tvUpdate: TextView

        lateinit var tvTime: TextView

        lateinit var tvClick: TextView
    }
}
