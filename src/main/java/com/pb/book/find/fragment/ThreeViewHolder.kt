/*
 * Holds direct references to the child views of a three-column item layout, so they can be filled
 * without searching the view tree again. The constructor looks up a container, icon and title for
 * the left, right and middle columns, plus three red-dot views, by resource ID.
 */
package com.pb.book.find.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.widget.ReddotView

class ThreeViewHolder(convertView: View) {
    lateinit var rlLeft: RelativeLayout
    lateinit var iconLeft: ImageView
    lateinit var titleLeft: TextView
    lateinit var rlRight: RelativeLayout
    lateinit var iconRight: ImageView
    lateinit var titleRight: TextView

    /**
     * The three red-dot views are looked up by their own IDs, and nothing here ties any of them to
     * a particular column.
     */
    lateinit var redDot1: ReddotView
    lateinit var redDot2: ReddotView
    lateinit var redDot3: ReddotView

    lateinit var rlMiddle: RelativeLayout
    lateinit var iconMiddle: ImageView
    lateinit var titleMiddle: TextView

    /**
     * Every lateinit field is assigned here, so all of them can be read as soon as the holder is
     * constructed. The layout must contain all twelve IDs with these view types: a missing view or
     * a different type makes its cast throw.
     */
    init {
        this.rlLeft = convertView.findViewById(R.id.rl_find_item_three_left) as RelativeLayout
        this.iconLeft = convertView.findViewById(R.id.iv_find_item_three_left) as ImageView
        this.titleLeft = convertView.findViewById(R.id.tv_find_item_three_left) as TextView
        this.rlRight = convertView.findViewById(R.id.rl_find_item_three_right) as RelativeLayout
        this.iconRight = convertView.findViewById(R.id.iv_find_item_three_right) as ImageView
        this.titleRight = convertView.findViewById(R.id.tv_find_item_three_right) as TextView

        this.redDot1 = convertView.findViewById(R.id.red_dot1) as ReddotView
        this.redDot2 = convertView.findViewById(R.id.red_dot2) as ReddotView
        this.redDot3 = convertView.findViewById(R.id.red_dot3) as ReddotView

        this.rlMiddle = convertView.findViewById(R.id.rl_find_item_three_middle) as RelativeLayout
        this.iconMiddle = convertView.findViewById(R.id.iv_find_item_three_middle) as ImageView
        this.titleMiddle = convertView.findViewById(R.id.tv_find_item_three_middle) as TextView

    }
}
