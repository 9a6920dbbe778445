/*
 * Binds one NovelObject into a card view. The constructor looks up the child views once and keeps
 * them in fields, and setData is called for each position to reset margins, visibility, text,
 * images and click handlers. A holder can be rebound to a different item, so each visibility is
 * set on every path and no earlier item's state survives. Clicks on the card, the author row and
 * the tags all go to PushRouter.route with an id or target taken from the data.
 */
package com.landevan.duihuaedit.main.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirenix.app000005.Application
import com.prirenix.app000005.R
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.widget.roundedimageview.CircleImageView
import com.landevan.duihuaedit.common.utils.DensityUtils
import com.landevan.duihuaedit.common.widget.DynamicHeightSketchImageView
import com.landevan.duihuaedit.main.bean.NovelObject
import me.panpf.sketch.request.e
import net.lucode.hackware.magicindicator.buildins.UIUtil

class MainViewHolder : BaseViewHolder {


    /**
     * These are filled by the constructor; setData dereferences them with !!, which relies on that
     * lookup having run.
     */
    var ivNovel: DynamicHeightSketchImageView? = null
    var tvNovelName: TextView? = null
    var tvClickNum: TextView? = null
    var tvTypeDesc: TextView? = null
    var tvTypeDescLeft: TextView? = null
    var rlContent: RelativeLayout? = null
    var tvTag1: TextView? = null
    var tvTag2: TextView? = null
    var llAuthor: LinearLayout? = null
    var ciAuthorHead: CircleImageView? = null
    var tvAuthorName: TextView? = null
    var tvLatestChapter: TextView? = null

    /**
     * Each cast throws ClassCastException if an id in the layout resolves to a different view
     * type.
     */
    constructor(itemView: View) : super(itemView) {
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

    @SuppressLint("WrongConstant")
    override fun setData(data: NovelObject, position: Int) {
        // Positions 0 and 1 get a 10dp top margin and all others 3dp; at density 3 that is 30px
        // versus 9px.
        var rp = this.rlContent!!.layoutParams as RelativeLayout.LayoutParams
        rp.topMargin = UIUtil.dip2px(Application.getInstance(), if (position == 1 || position == 0) 10.0 else 3.0)
        this.rlContent!!.layoutParams = rp
        // Type "1" hides the click count, the author row and the tags and shows the left
        // description; any other type, null included, takes the second branch.
        if (data.type == "1") {
            //文章
            tvClickNum!!.visibility = View.GONE
            tvTypeDesc!!.visibility = View.GONE
            llAuthor!!.visibility = View.GONE
            tvTypeDescLeft!!.visibility = View.VISIBLE
            tvTag1!!.visibility = View.GONE
            tvTag2!!.visibility = View.GONE
        } else {
            //小说
            tvClickNum!!.visibility = View.VISIBLE
            tvTypeDesc!!.visibility = View.GONE
            llAuthor!!.visibility = View.VISIBLE
            tvTypeDescLeft!!.visibility = View.GONE
            tvTag1!!.visibility = View.VISIBLE
            tvTag2!!.visibility = View.VISIBLE
        }

        //作者 点击
        llAuthor!!.setOnClickListener { v -> PushRouter.route(itemView.context, data.authorId) }

        //作者-头像
        ImageLoader.loadImage(ciAuthorHead, data.authorHead, R.drawable.default_user_head_view)
        //作者-name
        tvAuthorName!!.text = data.authorName
        // 标签
        if (data.type != "1" && data.tags != null && data.tags.size > 0) {
            if (data.tags.size > 0) {
                tvTag1!!.visibility = View.VISIBLE
                tvTag1!!.text = data.tags[0].name
                tvTag1!!.setOnClickListener { v -> PushRouter.route(itemView.context, data.tags[0].target) }
            } else {
                tvTag1!!.visibility = View.GONE
            }
            if (data.tags.size > 1) {
                tvTag2!!.visibility = View.VISIBLE
                tvTag2!!.text = data.tags[1].name
                tvTag2!!.setOnClickListener { v -> PushRouter.route(itemView.context, data.tags[1].target) }
            } else {
                tvTag2!!.visibility = View.GONE
            }
        } else {
            tvTag1!!.visibility = View.GONE
            tvTag2!!.visibility = View.GONE
        }

        val sketchOptions = e()
        sketchOptions.a(R.drawable.icon_book_default)
        sketchOptions.b(R.drawable.icon_book_default)
        sketchOptions.b(true)
        ivNovel!!.setOptions(sketchOptions)
        //小说- 封面
        val cover = data.cover
        val coverImage = cover?.coverImage
        // 宽或高为0时使用默认高宽比
        val heightRatio = if (coverImage == null || coverImage.width == 0) {
            1.3297872340425532
        } else if (cover != null && coverImage != null && coverImage!!.height == 0) {
            1.3297872340425532
        } else {
            coverImage.height.toDouble() / coverImage.width.toDouble()
        }
        ivNovel!!.heightRatio = heightRatio
        ivNovel!!.displayImage(coverImage?.url ?: "")
        //小说名
        tvNovelName!!.text = data.name
        //点击数
        tvClickNum!!.text = data.clickNum.toString()
        //介绍
        tvTypeDesc!!.text = data.typeDesc
        // Both description views get the same text; visibility alone decides which one appears,
        // and tvTypeDesc is hidden in both branches.
        tvTypeDescLeft!!.text = data.typeDesc
        //最新章节
        if (TextUtils.isEmpty(data.latestChapter)) {
            tvLatestChapter!!.visibility = View.GONE
        } else {
            tvLatestChapter!!.visibility = View.VISIBLE
            tvLatestChapter!!.text = data.latestChapter
        }
        // The item width is half of the screen minus 14dp; on a 1080px screen at density 3 that is
        // (1080 - 42) / 2 = 519px.
        var totalWidth = DensityUtils.getScreenWidth(Application.getInstance()) - UIUtil.dip2px(Application.getInstance(), 14.0)
        // New LayoutParams replace the item's existing ones on every bind, with the height left as
        // WRAP_CONTENT.
        var lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = totalWidth / 2
        itemView.setLayoutParams(lp)
        //item点击
        itemView.setOnClickListener { v -> PushRouter.route(itemView.context, data.novelId) }
    }
}
