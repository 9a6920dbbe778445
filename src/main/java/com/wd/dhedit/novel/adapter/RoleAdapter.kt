/*
 * RecyclerView adapter for the role strip that forwards taps and long presses, with the adapter
 * position, to the registered listeners. setList only swaps the list reference. The caller must
 * notify the adapter for the strip to redraw.
 */
package com.wd.dhedit.novel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pb.book.R
import com.wd.dhedit.novel.bean.DuiHuaObject

/** 编辑页底部的角色条：角色、"添加角色"和旁白，点选或长按修改 */
class RoleAdapter : RecyclerView.Adapter<RoleViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View, position: Int)
    }

    /**
     * Starts as an empty list, so getItemCount is zero before setList is called.
     */
    private var roles: List<DuiHuaObject.Role> = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null

    fun setList(list: List<DuiHuaObject.Role>) {
        roles = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        onItemLongClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleViewHolder {
        return RoleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_role, parent, false))
    }

    override fun onBindViewHolder(holder: RoleViewHolder, position: Int) {
        holder.setRole(roles[position])
        // The position is read when the click happens rather than captured at bind, so it stays
        // correct after items move. It can be RecyclerView.NO_POSITION while the item is being
        // removed.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            onItemLongClickListener?.onItemLongClick(it, holder.adapterPosition)
            // Returning true consumes the long press, so no click follows it, even when no
            // long-click listener is set.
            true
        }
    }

    override fun getItemCount(): Int {
        return roles.size
    }
}
