/*
 * Shows a list of NovelObject in a RecyclerView using three item layouts. getItemViewType maps
 * each item's type string to a view type, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder passes the item and its position to the holder's setData. dataList
 * must be assigned before any items appear.
 */
package com.wd.dhedit.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pb.book.R
import com.wd.dhedit.main.bean.NovelObject

class MainAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    // 创建条目的类型
    var createViewType = 0
    // 小说条目的类型
    var novelViewType = 1
    // 热门itemView 的类型
    var hotType = 2


    var dataList: ArrayList<NovelObject>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        var holder: BaseViewHolder? = null

        if (viewType == createViewType) {
            // Inflated with no parent, so the root's XML layout params are not applied;
            // HotViewHolder sets its own on bind.
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_main_create, null)
            holder = CreateViewHolder(itemView)
        } else if (viewType == novelViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_novel, null)
            holder = MainViewHolder(view)
        } else if (viewType == hotType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_novel_hot, null)
            holder = HotViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_novel, null)
            holder = MainViewHolder(view)
        }

        return holder
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give a count of 0, so nothing is bound.
        return if (dataList != null && dataList!!.size != 0) {
            dataList!!.size
        } else 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Only reached when getItemCount is nonzero, which means dataList is set.
        holder.setData(dataList!![position], position)
    }

    override fun getItemViewType(position: Int): Int {
        // A null list or an out-of-range position gives the novel type.
        return if (dataList == null || position >= dataList!!.size)
            novelViewType
        else {
            val novel: NovelObject = dataList!![position]
            // Type "1" or "2" gives the novel card and "3" gives the hot card; any other value
            // also gives the novel card.
            if (novel.type == "1" || novel.type == "2") {
                novelViewType
            } else if (novel.type == "3") {
                hotType
            } else {
                novelViewType
            }
        }
    }

}
