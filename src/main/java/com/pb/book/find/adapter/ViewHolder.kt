/*
 * Looks up the rank image, three title text views and three row containers of one item view once,
 * and keeps them in fields so they can be reused without repeating findViewById.
 */
package com.pb.book.find.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pb.book.R

/**
 * Each cast throws if the passed view lacks that id or holds another view type there, so the item
 * layout must provide all seven ids.
 */
class ViewHolder (viewItem: View) {
    //排名标题
    var ivRank = viewItem.findViewById(R.id.iv_rank) as ImageView

    //顺序展示 书名
    var tvRank0 = viewItem.findViewById(R.id.tv_rank_0) as TextView
    var tvRank1 = viewItem.findViewById(R.id.tv_rank_1) as TextView
    var tvRank2 = viewItem.findViewById(R.id.tv_rank_2) as TextView

    var llRank0 = viewItem.findViewById(R.id.ll_rank_0) as LinearLayout
    var llRank1 = viewItem.findViewById(R.id.ll_rank_1) as LinearLayout
    var llRank2 = viewItem.findViewById(R.id.ll_rank_2) as LinearLayout



}
