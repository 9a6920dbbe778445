/*
 * Shows a content-sized popup from the pop_edit layout whose four text views forward taps to the
 * matching EditListener callbacks, while tapping rl dismisses it; all views are found and wired
 * once in the constructor.
 */
package com.landevan.duihuaedit.common.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.prirenix.app000005.R

class EditPopWindow : PopupWindow {

    var tvEdit: TextView? = null
    var tvShangCha: TextView? = null
    var tvXiaCha: TextView? = null
    var tvDeletd: TextView? = null
    var rl: RelativeLayout? = null

    /**
     * Read only when a tap happens, so it may be set after construction, but it must be non-null
     * before any of the four text views is tapped.
     */
    var editListener: EditListener? = null

    interface EditListener {
        //修改
        fun edit()

        //删除
        fun delete()

        //上茬
        fun shangCha()

        //下茬
        fun xiaCha()
    }

    constructor(context: Context) : super() {
        val inflate = LayoutInflater.from(context).inflate(R.layout.pop_edit, null)
        contentView = inflate
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        tvEdit = inflate.findViewById<View>(R.id.tv_edit) as TextView
        tvShangCha = inflate.findViewById<View>(R.id.tv_shangcha) as TextView
        tvXiaCha = inflate.findViewById<View>(R.id.tv_xiacha) as TextView
        tvDeletd = inflate.findViewById<View>(R.id.tv_delete) as TextView
        rl = inflate.findViewById<View>(R.id.rl) as RelativeLayout

        // This tap only dismisses the popup and calls no listener method.
        rl!!.setOnClickListener { dismiss() }

        tvEdit!!.setOnClickListener { editListener!!.edit() }

        tvShangCha!!.setOnClickListener { editListener!!.shangCha() }

        tvXiaCha!!.setOnClickListener { editListener!!.xiaCha() }

        tvDeletd!!.setOnClickListener { editListener!!.delete() }
    }

}
