package com.pb.book.noveldetail

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.pb.book.R
import com.pb.book.bean.Novel
import com.pb.book.bean.NovelRecItem
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.widget.ThreeBookItemView
import java.util.ArrayList

class NovelDetailSuggestThreeHolder(convertView: View)  {
    internal var itemView: ThreeBookItemView
    internal var titleView: TextView
    internal var moreView: TextView
    internal var context: Context? = null

    init {
        context = convertView.context
        titleView = convertView.findViewById<View>(R.id.tv_novel_detail_rec_title) as TextView
        itemView = convertView.findViewById<View>(R.id.three_item_view) as ThreeBookItemView
        moreView = convertView.findViewById<View>(R.id.tv_more) as TextView
    }

    fun setData(novel: Novel, position: Int) {
        val recItem = novel.recList[position]
        titleView.text = recItem.title
        this.setThreeData(recItem.items)
        if (TextUtils.isEmpty(recItem.moreSchema)) {
            moreView.visibility = View.GONE
        } else {
            moreView.visibility = View.VISIBLE
            moreView.setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(v: View) {
                    UrlRouter.openUrl(context, recItem.moreSchema)
                }
            })
        }
    }

    private fun setThreeData(items: ArrayList<NovelRecItem.NovelRecChildItem>) {
        itemView.reset()
        if (items.size > 0) {
            val item = items[0]
            itemView.setItem1(item.cover, item.link, item.name, item.reason, "")
            itemView.setComicHint1(item.desc)
        }
        if (items.size > 1) {
            val item = items[1]
            itemView.setItem2(item.cover, item.link, item.name, item.reason, "")
            itemView.setComicHint2(item.desc)
        }
        if (items.size > 2) {
            val item = items[2]
            itemView.setItem3(item.cover, item.link, item.name, item.reason, "")
            itemView.setComicHint3(item.desc)
        }
    }
}
