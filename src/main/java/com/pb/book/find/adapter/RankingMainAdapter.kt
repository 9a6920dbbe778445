/*
 * Fills a ListView with ranking groups. Each row shows the group's picture and up to three of its
 * novels. Tapping a novel opens its schema through UrlRouter. Tapping elsewhere on the row starts
 * SellUpdateActivity with the group's name and show name. setData swaps the list and notifies the
 * view.
 */
package com.pb.book.find.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.pb.book.R
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.find.SellUpdateActivity
import com.pb.book.find.bean.NovelGroup

/**
 * The boards of the ranking screen: each row shows the board's picture and its first three books;
 * a book opens its detail, the rest of the row opens the whole board.
 */
class RankingMainAdapter(private val context: Context) : BaseAdapter() {
    private var list = ArrayList<NovelGroup>()

    fun setData(data: ArrayList<NovelGroup>) {
        list = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row stores its ViewHolder in the tag, so a recycled row can read it back on the
        // next line.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_rank_main, parent, false).also {
            it.tag = ViewHolder(it)
        }
        val holder = view.tag as ViewHolder
        val group = list[position]
        ImageLoader.display(holder.ivRank, group.pic)
        val names = arrayOf(holder.tvRank0, holder.tvRank1, holder.tvRank2)
        val rows = arrayOf(holder.llRank0, holder.llRank1, holder.llRank2)
        // All three slots are visited every time. For a group with two novels, slots 0 and 1 are
        // filled, and slot 2 becomes INVISIBLE, keeping its space, with its listener removed. A
        // recycled row therefore keeps no old name or click.
        for (i in 0..2) {
            if (i < group.novels.size) {
                val novel = group.novels[i]
                rows[i].visibility = View.VISIBLE
                names[i].text = novel.name
                rows[i].setOnClickListener { UrlRouter.openUrl(context, novel.schema) }
            } else {
                rows[i].visibility = View.INVISIBLE
                rows[i].setOnClickListener(null)
            }
        }
        // Set on every bind, so a recycled row opens its current group and not an earlier one.
        view.setOnClickListener {
            val intent = Intent(context, SellUpdateActivity::class.java)
            intent.putExtra("sellOrUpdate", group.name)
            intent.putExtra("showName", group.showName)
            context.startActivity(intent)
        }
        return view
    }
}
