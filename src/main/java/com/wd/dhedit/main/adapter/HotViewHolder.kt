/*
 * Binds one NovelObject to a hot-list card: it sets the content container's top margin from the
 * position, sizes the cover to the book's aspect ratio, loads the cover, fixes the card to half
 * the usable screen width and routes clicks to the item's target. Holders are recycled, so every
 * bind rewrites each value it touches.
 */
package com.wd.dhedit.main.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.weldelia.app_mangguo.Application
import com.pb.book.R
import com.pb.book.common.push.PushRouter
import com.pb.book.common.utils.ScreenUtils
import com.pb.book.common.widget.DynamicHeightSketchImageView
import com.wd.dhedit.main.bean.NovelObject
import me.panpf.sketch.request.DisplayOptions
import net.lucode.hackware.magicindicator.buildins.UIUtil

class HotViewHolder(itemView: View) : BaseViewHolder(itemView) {
    var ivNovel: DynamicHeightSketchImageView? = null
    var rlContent: RelativeLayout? = null


    init {
        ivNovel = itemView.findViewById<View>(R.id.iv_novel) as DynamicHeightSketchImageView
        rlContent = itemView.findViewById<View>(R.id.rl_content) as RelativeLayout
    }

    override fun setData(data: NovelObject, pos: Int) {
        setContentHeight(pos)

        val options: DisplayOptions = DisplayOptions().apply {
            setLoadingImage(R.drawable.icon_book_default)
            setErrorImage(R.drawable.icon_book_default)
            setDecodeGifImage(true)
        }
        ivNovel!!.options = options

        // 没有宽高信息时使用默认的宽高比
        val ratio: Double
        // Uses a fixed ratio when either cover dimension is 0; otherwise the ratio is height over
        // width, so a 300 by 400 cover gives about 1.33.
        if (data.coverInfo?.middle?.width == 0 || data.coverInfo?.middle?.height == 0) {
            ratio = 1.3297872340425532
        } else {
            ratio = data.coverInfo!!.middle!!.height / data.coverInfo!!.middle!!.width.toDouble()
        }

        ivNovel!!.setHeightRatio(ratio)

        ivNovel!!.displayImage(data.coverInfo!!.middle!!.url)

        // Halves the row width: on a 1080 px screen at density 3, 14 dp is 42 px, so the row is
        // 1038 and each card is 519 px wide.
        val width = getItemWidth() / 2

        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.width = width
        }

        // Replaces the card's params on each bind, with a fixed width and a height that wraps the
        // ratio-sized cover.
        itemView.layoutParams = layoutParams

        // Set again on every bind so a recycled card opens the current item's target.
        itemView.setOnClickListener {
            PushRouter.route(itemView.context, data.target)
        }

    }

    /**
     * 位置为1的条目顶部间距更大
     */
    private fun setContentHeight(pos: Int) {
        // Both branches set the margin so a recycled view never keeps another position's spacing;
        // the params are assigned back so the change takes effect.
        val layoutParams = rlContent!!.layoutParams as RelativeLayout.LayoutParams

        if (pos == 1) {
            layoutParams.topMargin = UIUtil.dip2px(Application.getInstance(), 10.0)
        } else {
            layoutParams.topMargin = UIUtil.dip2px(Application.getInstance(), 3.0)
        }

        rlContent!!.layoutParams = layoutParams
    }

    /**
    * 屏幕宽度减去14dp，除以2 就是每个item的宽度
    * */
    private fun getItemWidth(): Int {
        // Returns the width of the whole row of two cards; setData halves it.
        return (ScreenUtils.getScreenWidth(Application.getInstance()) - UIUtil.dip2px(Application.getInstance(), 14.0))
    }
}
