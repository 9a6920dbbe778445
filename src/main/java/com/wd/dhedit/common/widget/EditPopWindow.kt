/*
 * Popup menu of four actions inflated from pop_edit and sized to wrap its content. Each action's
 * tap is forwarded to whichever EditListener was set, while tapping the rl container dismisses the
 * popup; the actions themselves don't dismiss it, leaving that to the listener.
 */
package com.wd.dhedit.common.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.pb.book.R

class EditPopWindow(context: Context) : PopupWindow() {

    var tvEdit: TextView? = null
    var tvShangCha: TextView? = null
    var tvXiaCha: TextView? = null
    var tvDeletd: TextView? = null
    var rl: RelativeLayout? = null
    /**
     * Must be set before the popup is shown: every action tap dereferences it with !!, so a tap
     * with no listener throws.
     */
    private var editListener: EditListener? = null

    interface EditListener {
        fun edit()
        fun shangCha()
        fun xiaCha()
        fun delete()
    }

    fun getEditListener(): EditListener? {
        return this.editListener
    }

    fun setEditListener(editListener: EditListener?) {
        this.editListener = editListener
    }

    init {
        // Inflated with a null parent, so the root's XML layout params are dropped and width and
        // height are set below instead.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_edit, null)
        contentView = view
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        tvEdit = view.findViewById<View>(R.id.tv_edit) as TextView
        tvShangCha = view.findViewById<View>(R.id.tv_shangcha) as TextView
        tvXiaCha = view.findViewById<View>(R.id.tv_xiacha) as TextView
        tvDeletd = view.findViewById<View>(R.id.tv_delete) as TextView
        rl = view.findViewById<View>(R.id.rl) as RelativeLayout
        rl!!.setOnClickListener { dismiss() }
        tvEdit!!.setOnClickListener({ editListener!!.edit() })
        tvShangCha!!.setOnClickListener({ editListener!!.shangCha() })
        tvXiaCha!!.setOnClickListener({ editListener!!.xiaCha() })
        tvDeletd!!.setOnClickListener({ editListener!!.delete() })

    }

}
