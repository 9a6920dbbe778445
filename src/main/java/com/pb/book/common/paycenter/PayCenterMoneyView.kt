/*
 * Builds one selectable TextView row per amount in setData, then clicks the chosen row itself.
 * select therefore marks that row, and the callback hears the starting choice just as it would
 * hear a tap. setDefaultSel has to be called before setData to affect that choice.
 */
package com.pb.book.common.paycenter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.paycenter.bean.PayCenterInfo

/** The amounts of the recharge center, one row each; a tap selects one and tells the callback. */
class PayCenterMoneyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    private var selectCallback: ((PayCenterInfo.Infos) -> Unit)? = null
    private var defaultSel: String? = null

    init {
        orientation = VERTICAL
    }

    fun setSelectCallback(callback: (PayCenterInfo.Infos) -> Unit) {
        selectCallback = callback
    }

    /** Id of the amount to select when the data arrive. */
    fun setDefaultSel(priceId: String?) {
        defaultSel = priceId
    }

    fun setData(list: List<PayCenterInfo.Infos>) {
        removeAllViews()
        var selected: TextView? = null
        for (info in list) {
            val item = TextView(context)
            item.gravity = Gravity.CENTER
            item.text = info.title + "  " + info.money
            item.setBackgroundResource(R.drawable.pay_center_money_item_background)
            item.setOnClickListener { select(item, info) }
            addView(item, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // The first row is taken unless a row's id equals defaultSel. For ids a, b and c with
            // defaultSel "b", the choice moves from a to b; with no match it stays on a. An empty
            // list selects nothing and never calls the callback.
            if (selected == null || info.id == defaultSel) {
                selected = item
            }
        }
        selected?.performClick()
    }

    private fun select(item: TextView, info: PayCenterInfo.Infos) {
        for (i in 0 until childCount) {
            // Only the tapped row ends up selected and every other child is cleared, so the
            // background drawable's selected state follows the tap.
            getChildAt(i).isSelected = getChildAt(i) === item
        }
        selectCallback?.invoke(info)
    }
}
