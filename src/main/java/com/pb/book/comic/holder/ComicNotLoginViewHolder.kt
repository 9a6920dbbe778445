/*
 * Builds the reader page shown when a comic chapter needs payment and the user is not logged in,
 * inflating its layout and tinting it from a ColorSetting. The caller puts viewGroup into its own
 * hierarchy and calls setData to fill in the chapter title.
 */
package com.pb.book.comic.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pb.book.R
import com.pb.book.comic.ComicChapter
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.utils.ActivityUtils
import com.pb.book.personalcenter.LoginActivity
import com.pb.book.reader.ColorSetting

class ComicNotLoginViewHolder(context: Context,root: ViewGroup,colorSetting: ColorSetting){
     var viewGroup: View
     var separator1View: View
     var separatorTextView: TextView
     var separator2View: View
     var priceTextView: TextView
     var tv_chapter_name: TextView

    init {
        // Passing root with attachToRoot false keeps its layout params without adding the view, so
        // the caller must attach viewGroup itself.
        viewGroup = LayoutInflater.from(context).inflate(R.layout.comic_reader_view_need_charge_not_logged_in,root, false)
        // The non-null assertions here and below throw at construction if the layout lacks any of
        // these ids.
        separator1View = (viewGroup.findViewById<View>(R.id.need_charge_not_logged_in_separator1_view)!!)
        separatorTextView = (viewGroup.findViewById<TextView>(R.id.need_charge_not_logged_in_separator_text_view)!!)
        separator2View = (viewGroup.findViewById<View>(R.id.need_charge_not_logged_in_separator2_view)!!)
        priceTextView = (viewGroup.findViewById<TextView>(R.id.need_charge_not_logged_in_price_text_view)!!)
        tv_chapter_name = (viewGroup.findViewById<TextView>(R.id.tv_chapter_name)!!)
        // The login button opens the login screen from the hosting activity
        viewGroup.findViewById<View>(R.id.need_charge_login_button)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                // The context passed to the constructor must be an Activity, or this cast throws
                // when the button is tapped.
                ActivityUtils.launchActivity(context as Activity, LoginActivity::class.java)
            }
        })
        // Colors are read once here, so a holder keeps the colors it was built with.
        separator1View.setBackgroundColor(colorSetting.panelColor)
        separatorTextView.setTextColor(colorSetting.hintColor)
        separator2View.setBackgroundColor(colorSetting.panelColor)
        priceTextView.setTextColor(colorSetting.bodyColor)
    }

    /**
     * A null chapter leaves the previously shown title unchanged.
     */
    fun setData(chapter:ComicChapter?){
        chapter?.run {
           tv_chapter_name.text = chapter.title
        }
    }
}
