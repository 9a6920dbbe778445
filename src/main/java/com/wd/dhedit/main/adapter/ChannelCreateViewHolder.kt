/*
 * Shows one tile with a cover image and the current date and weekday. The constructor fixes the
 * tile size from the screen width and writes the date text once, so a recycled holder keeps the
 * date from when it was created. setData loads the cover and sets a click handler that opens the
 * item's jumpUrl for a logged-in user or starts login otherwise.
 */
package com.wd.dhedit.main.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldelia.app_mangguo.Application
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.push.PushRouter
import com.pb.book.common.utils.ScreenUtils
import com.pb.book.common.widget.DynamicHeightSketchImageView
import com.wd.dhedit.main.bean.NovelObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import me.panpf.sketch.request.DisplayOptions
import net.lucode.hackware.magicindicator.buildins.UIUtil

class ChannelCreateViewHolder(itemView: View) : BaseViewHolder(itemView) {
    var rlRoot: DynamicHeightSketchImageView? = null
    var tvTime: TextView? = null
    init {
        tvTime = itemView.findViewById<View>(R.id.tv_time) as TextView
        rlRoot = itemView.findViewById<View>(R.id.iv_bg) as DynamicHeightSketchImageView
        // two columns, each item sized at a 188:180 width-to-height ratio
        val width = (ScreenUtils.getScreenWidth(Application.getInstance()) - UIUtil.dip2px(
            Application.getInstance(),
            14.0
        )) / 2
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = width
        // Integer maths: on a 1080 px screen where 14 dp is 42 px, width is (1080 - 42) / 2 = 519
        // and height is 519 * 180 / 188 = 496.
        params.height = width * 180 / 188
        itemView.layoutParams = params
        val sdf = SimpleDateFormat("M月dd日")
        tvTime!!.text = sdf.format(Date()) + " " + getWeekOfDate()
    }

    override fun setData(data: NovelObject, pos: Int) {
        val options: DisplayOptions = DisplayOptions()
        options.setLoadingImage(R.drawable.icon_channel_default)
        options.setErrorImage(R.drawable.icon_channel_default)
        rlRoot!!.setOptions(options)
        rlRoot!!.heightRatio = 0f
        // Throws if cover or image is null; loading and error states both show the default channel
        // icon.
        rlRoot!!.displayImage(data.cover!!.image!!.url)

        // The listener is replaced on every bind, so it captures the current item.
        itemView.setOnClickListener {
            if(AccountManager.getInstance().isLoggedIn()){
                PushRouter.route(itemView.context, data.jumpUrl)
            }else{
                AccountManager.getInstance().login(itemView.context)
            }
        }
    }
    fun getWeekOfDate(): String {
        val weekDaysName = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the
        // Sunday-first array.
        var dayIndex = calendar[Calendar.DAY_OF_WEEK] - 1
        if (dayIndex < 0) {
            dayIndex = 0
        }
        return weekDaysName[dayIndex]
    }
}
