/*
 * Feeds a RecyclerView from dataList and picks a row layout from each NovelObject's type string.
 * getItemViewType maps the type to a view-type code, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder hands the item and its position to the holder's setData.
 */
package com.wd.dhedit.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pb.book.R
import com.wd.dhedit.main.bean.NovelObject
import java.util.ArrayList

class ChannelAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    var createViewType = 0
    var hotType = 1
    var novelViewType = 2
    var dataList:ArrayList<NovelObject>? = null

    /**
     * Layouts are inflated with a null parent, so the XML root's layout params are not applied;
     * ChannelCreateViewHolder sets its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if(viewType == createViewType){
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel_create, null)
            return ChannelCreateViewHolder(view)
        }else if(viewType == hotType){
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_novel, null)
            return MainViewHolder(view)
        }else if(viewType == novelViewType){
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_novel_hot, null)
            return HotViewHolder(view)
        }else{
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_main_novel, null)
            return MainViewHolder(view)
        }

    }

    /**
     * A null or empty list both give zero rows.
     */
    override fun getItemCount(): Int {
        dataList?.let {
            if(it.size != 0){
                return it.size
            }
        }
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The non-null assertion holds, because getItemCount reports zero rows while dataList is
        // null.
        holder.setData(dataList!![position], position)
    }

    override fun getItemViewType(position: Int): Int {
        dataList?.let {
            if(position < it.size){
                val data = it[position]
                // For example, type "3" yields novelViewType (2), while "1", "2", any other value,
                // a null list or a position past the end yields hotType (1).
                return if(data.type == "1" || data.type == "2"){
                    hotType
                }else if(data.type == "3"){
                    novelViewType
                }else {
                    hotType
                }
            }
        }
        return hotType
    }
}
