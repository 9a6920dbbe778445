/*
 * Shows a list of NovelObject entries in a RecyclerView. getItemViewType maps each entry's type
 * string to a view-type code, and onCreateViewHolder inflates the layout and holder for that code.
 * onBindViewHolder then hands the entry and its position to the holder's bind. dataList is the
 * shared state read by getItemCount, getItemViewType and onBindViewHolder.
 */
package com.landevan.duihuaedit.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prirenix.app000005.R
import com.landevan.duihuaedit.main.bean.NovelObject

import java.util.ArrayList

class MainAdapter() : RecyclerView.Adapter<BaseViewHolder>() {

    var dataList: ArrayList<NovelObject>? = null

    /**
     * View-type codes compared in onCreateViewHolder; getItemViewType returns only novelViewType
     * or hotType.
     */
    var createViewType = 0
    var novelViewType = 1
    var hotType = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        if (viewType == createViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_create, null)
            return CreateViewHolder(view)
        } else if (viewType == novelViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_novel, null)
            return MainViewHolder(view)
        } else if (viewType == hotType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_novel_hot, null)
            return HotViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_novel, null)
            return MainViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both report zero items, so nothing is bound.
        return if (dataList == null || dataList!!.size == 0) {
            0
        } else {
            dataList!!.size
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The !! relies on getItemCount returning zero for a null list, so no position is bound
        // then.
        val novel = dataList!![position]

        holder.bind(novel,position)
    }

    // Types "1" and "2" use the normal novel layout, "3" the hot layout.
    override fun getItemViewType(position: Int): Int {
        // A null list or an out-of-range position yields novelViewType instead of throwing.
        if (dataList != null && position < dataList!!.size) {
            val novel = dataList!![position]

            if (novel.type == "1" || novel.type == "2") {
                return novelViewType
            } else if (novel.type == "3") {
                return hotType
            } else {
                return novelViewType
            }
        } else {
            return novelViewType
        }
    }
}
