/*
 * Binds a ranked list of Novel items into list rows and reuses row views through a ViewHolder
 * stored in each view's tag. setList must be called before the adapter is used, because the list
 * is lateinit. The from string picks the row variant: "sell" or "update" shows the update time and
 * hides the read count, and any other value does the reverse. On a row click, from is also sent as
 * the NAME value of an analytics event, and the app then routes to the novel's schema.
 */
package com.prirenix.app000005.find.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.bean.Novel
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.NumberFormatUtils
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat

class WeekMonthAdapter(context: Context, from: String) : BaseAdapter(){
    private var context = context
    private var from = from
    private lateinit var list: ArrayList<Novel>

    fun setList(list: ArrayList<Novel>) {
        this.list = list
    }

    /**
     * Returns null only when the list is empty; with a non-empty list, an out-of-range position
     * still throws from the index.
     */
    override fun getItem(position: Int): Any? {
        if (list.size != 0) {
            return list[position]
        } else {
            return null
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val holder: ViewHolder
        // A new row is inflated, its child views are looked up once, and they are stored in a
        // ViewHolder set as the view's tag; recycled rows reuse that holder instead of calling
        // findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sell_well_update, null)
            holder = ViewHolder()
            convertView?.apply {
                holder.tvNum = findViewById(R.id.tv_num) as TextView
                holder.ivBook = findViewById(R.id.im_book) as ImageView
                holder.tvBookName = findViewById(R.id.tv_book_name) as TextView
                holder.tvTag = findViewById(R.id.tv_tag) as TextView
                holder.tvAuthor = findViewById(R.id.tv_author) as TextView
                holder.tvUpdate = findViewById(R.id.tv_update) as TextView
                holder.tvTime = findViewById(R.id.tv_time) as TextView
                holder.tvClick = findViewById(R.id.tv_click_num) as TextView
                tag = holder
            }

        } else {
            holder = convertView.tag as ViewHolder
        }
        val novel = list[position]
        if(novel != null) {
            // The top three ranks get a colored badge
            if (position == 0) {
                holder.tvNum.apply {
                    setBackgroundResource(R.drawable.read_oval)
                    setTextColor(this@WeekMonthAdapter.context.resources.getColor(R.color.c_ffffff))
                }

            } else if (position == 1) {
                holder.tvNum.apply {
                    setBackgroundResource(R.drawable.yellow_oval)
                    setTextColor(this@WeekMonthAdapter.context.resources.getColor(R.color.c_ffffff))
                }


            } else if (position == 2) {
                holder.tvNum.apply {
                    setBackgroundResource(R.drawable.gray_oval)
                    setTextColor(this@WeekMonthAdapter.context.resources.getColor(R.color.c_ffffff))
                }
            } else {
                holder.tvNum.apply {
                    setBackgroundDrawable(null)
                    setTextColor(this@WeekMonthAdapter.context.resources.getColor(R.color.c_999999))
                }
            }
            // Ranks are shown one-based: position 0 shows 1 and position 9 shows 10.
            holder.tvNum.setText((position + 1).toString())
            holder.ivBook.apply {
                ImageLoader.displayImage(this, novel!!.coverUrl, R.drawable.common_image_not_loaded_70_90)
            }
            holder.tvBookName.setText(novel!!.name)
            holder.tvTag.setText(novel!!.tag)
            holder.tvAuthor.setText(novel!!.author)
            val chapter = novel!!.latestChapter
            if(chapter != null) {
                holder.tvUpdate.setText("更新至:" + chapter.title)
                val format = SimpleDateFormat("MM-dd HH:mm")
                // updateTime is multiplied by 1000, so it is treated as seconds and turned into
                // milliseconds. For example, 1000000000 becomes 1000000000000 ms, formatted as
                // month-day hour:minute in the device's default time zone.
                val time = format.format(chapter.updateTime * 1000)
                holder.tvTime.setText(time)
            } else {
                // Without a chapter, the label keeps only its prefix and the time is blanked, so a
                // recycled row shows no values left over from another novel.
                holder.tvUpdate.setText("更新至:")
                holder.tvTime.setText("")
            }


            holder.tvClick.setText(NumberFormatUtils.formatCount(novel.readCount))
            if (from == "sell" || from == "update") {
                holder.tvTime.visibility = View.VISIBLE
                holder.tvClick.visibility = View.GONE
                holder.tvUpdate.setTextColor(context.resources.getColor(R.color.c_1882ff))
            } else {
                holder.tvTime.visibility = View.GONE
                holder.tvClick.visibility = View.VISIBLE
                holder.tvUpdate.setTextColor(context.resources.getColor(R.color.c_666666))
            }


            // A new listener is set on each bind and replaces the one from the row's previous
            // position, so a click uses the novel captured for this position.
            convertView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val map = HashMap<String, String>()
                    map.put("NAME", from)
                    MobclickAgent.onEvent(context, "BILLBOARD_BOOK_DETAIL", map)

                    PushRouter.route(context, novel!!.schema)
                }
            })
        }

        return convertView
    }

    /**
     * Holds a row's child views, all found once at inflation and assigned together in getView
     * before the holder is set as the view's tag.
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
