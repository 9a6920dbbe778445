/*
 * Binds one novel entry into a half-screen-wide list cell with cover, title, author and up to two
 * tags. The constructor looks up every child view once and keeps it in a field. setData runs on
 * each bind with the item and its position. It rewrites each field's visibility, text and click
 * listener, so a reused cell keeps nothing from its previous item. Clicks on the cell, the author
 * block and each tag pass an id to PushRouter.route with the cell's context.
 */
package com.wd.dhedit.main.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldelia.app_mangguo.Application
import com.pb.book.R
import com.pb.book.common.push.PushRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.widget.roundedimageview.CircleImageView
import com.pb.book.common.utils.ScreenUtils
import com.pb.book.common.widget.DynamicHeightSketchImageView
import com.wd.dhedit.main.bean.NovelObject
import me.panpf.sketch.request.DisplayOptions
import net.lucode.hackware.magicindicator.buildins.UIUtil

class MainViewHolder : BaseViewHolder {

    /**
     * These fields are nullable, but the constructor assigns them all and setData dereferences
     * them with !!, so they are non-null in practice.
     */
    var ivNovel: DynamicHeightSketchImageView?
    var tvNovelName: TextView?
    var tvClickNum: TextView?
    var tvTypeDesc: TextView?
    var tvTypeDescLeft: TextView?
    var rlContent: RelativeLayout?
    var tvTag1: TextView?
    var tvTag2: TextView?
    var llAuthor: LinearLayout?
    var tvAuthorName: TextView?
    var ciAuthorHead: CircleImageView?
    var tvLatestChapter: TextView?

    constructor(itemView: View) : super(itemView) {
        // Each result is cast with a non-null as, so a layout lacking any of these ids fails here
        // at construction rather than later in setData.
        ivNovel = itemView.findViewById<View>(R.id.iv_novel) as DynamicHeightSketchImageView
        tvNovelName = itemView.findViewById<View>(R.id.tv_novel_name) as TextView
        tvClickNum = itemView.findViewById<View>(R.id.tv_click_num) as TextView
        tvTypeDesc = itemView.findViewById<View>(R.id.tv_type_desc) as TextView
        tvTypeDescLeft = itemView.findViewById<View>(R.id.tv_type_desc_left) as TextView
        rlContent = itemView.findViewById<View>(R.id.rl_content) as RelativeLayout
        tvTag1 = itemView.findViewById<View>(R.id.tv_tag1) as TextView
        tvTag2 = itemView.findViewById<View>(R.id.tv_tag2) as TextView
        llAuthor = itemView.findViewById<View>(R.id.ll_author) as LinearLayout
        ciAuthorHead = itemView.findViewById<View>(R.id.ci_author_head) as CircleImageView
        tvAuthorName = itemView.findViewById<View>(R.id.tv_author_name) as TextView
        tvLatestChapter = itemView.findViewById<View>(R.id.tv_latest_chapter) as TextView
    }


    override fun setData(data: NovelObject, position: Int) {
        // Positions 0 and 1 get a 10dp top margin and all later positions 3dp; the params are
        // assigned back so the change is applied.
        val relLayParam = rlContent!!.layoutParams as RelativeLayout.LayoutParams
        relLayParam.topMargin = UIUtil.dip2px(
            Application.getInstance(),
            if (position != 1 && position != 0) 3.0 else 10.0
        )
        rlContent!!.layoutParams = relLayParam
        // Type "1" items show only the left type label; every other type shows click count, author
        // block and tags, though the tag check below may hide the tags again.
        if (data.type == "1") {
            tvClickNum!!.visibility = View.GONE
            tvTypeDesc!!.visibility = View.GONE
            llAuthor!!.visibility = View.GONE
            tvTypeDescLeft!!.visibility = View.VISIBLE
            tvTag1!!.visibility = View.GONE
            tvTag2!!.visibility = View.GONE
        } else {
            tvClickNum!!.visibility = View.VISIBLE
            tvTypeDesc!!.visibility = View.GONE
            llAuthor!!.visibility = View.VISIBLE
            tvTypeDescLeft!!.visibility = View.GONE
            tvTag1!!.visibility = View.VISIBLE
            tvTag2!!.visibility = View.VISIBLE
        }

        // The author listener is set for every item, including type "1" items whose author block
        // is hidden.
        llAuthor!!.setOnClickListener { PushRouter.route(itemView.context, data.authorId) }
        ImageLoader.displayWithPlaceholder(ciAuthorHead, data.authorHead, R.drawable.default_user_head_view)
        tvAuthorName!!.text = data.authorName
        val novelTags = data.tags
        // Tag visibility decided here overrides the earlier branch; for example, a non-type-1 item
        // with one tag shows tvTag1 and hides tvTag2, and a null or empty list hides both.
        if (data.type != "1" && novelTags != null && novelTags.size > 0) {
            if (novelTags.size > 0) {
                tvTag1!!.visibility = View.VISIBLE
                tvTag1!!.text = novelTags[0].name
                tvTag1!!.setOnClickListener { view ->
                    PushRouter.route(
                        itemView.context,
                        novelTags[0].id
                    )
                }
            } else {
                tvTag1!!.visibility = View.GONE
            }
            if (novelTags.size > 1) {
                tvTag2!!.visibility = View.VISIBLE
                tvTag2!!.text = novelTags[1].name
                tvTag2!!.setOnClickListener { view ->
                    PushRouter.route(
                        itemView.context,
                        novelTags[1].id
                    )
                }
            } else {
                tvTag2!!.visibility = View.GONE
            }
        } else {
            tvTag1!!.visibility = View.GONE
            tvTag2!!.visibility = View.GONE
        }

        // Cover display options, using the default book image as placeholder
        val optionsBuilder = DisplayOptions()
        optionsBuilder.setLoadingImage(R.drawable.icon_book_default)
        optionsBuilder.setErrorImage(R.drawable.icon_book_default)
        optionsBuilder.setDecodeGifImage(true)
        ivNovel!!.setOptions(optionsBuilder)

        // Fall back to the default cover aspect ratio when a dimension is zero
        val width = data.cover?.image?.width
        val height = data.cover?.image?.height
        // Height is divided by width: a 600x800 cover gives 1.333; a null or zero value in either
        // dimension falls back to the fixed default ratio.
        val ratio = if (height == null || height == 0) 1.3297872340425532 else if (width == null || width == 0) 1.3297872340425532 else height.toDouble() / width.toDouble()

        ivNovel!!.setHeightRatio(ratio.toDouble())
        // A cover without a URL passes an empty string to displayImage.
        ivNovel!!.displayImage(data.cover?.image?.url ?: "")
        tvNovelName!!.text = data.name
        tvClickNum!!.text = data.clickNum.toString()
        // typeDesc goes into both labels; at most one of them is visible, depending on type.
        tvTypeDesc!!.text = data.typeDesc
        tvTypeDescLeft!!.text = data.typeDesc
        // isEmpty is true for both null and "", so either hides the chapter line.
        if (TextUtils.isEmpty(data.latestChapter)) {
            tvLatestChapter!!.visibility = View.GONE
        } else {
            tvLatestChapter!!.visibility = View.VISIBLE
            tvLatestChapter!!.text = data.latestChapter
        }
        // Width is screen width less 14dp; on a 1080px screen at density 3 that is 1080 - 42 =
        // 1038, and each cell gets 519px.
        val screenWidth = ScreenUtils.getScreenWidth(Application.getInstance()) - UIUtil.dip2px(
            Application.getInstance(),
            14.0
        )
        // New params replace whatever the parent assigned, keeping height at wrap content.
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.width = screenWidth / 2
        itemView.layoutParams = lp
        // The listener captures this bind's data, so a rebind replaces it with the new item's
        // novelId.
        itemView.setOnClickListener { PushRouter.route(itemView.context, data.novelId) }

    }


}
