/*
 * Shows one shareable book and shares its link when the share button is tapped. Each constructor
 * inflates view_book_share into the view itself and binds the five child views, so setData can be
 * called right after construction. setData fills in the cover, title, summary and earned income,
 * and shows the share button only when the book carries share info. The click handler reads the
 * activity at tap time, so setActivity may come before or after setData; without it, taps do
 * nothing.
 */
package com.pb.book.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pb.book.R
import com.pb.book.common.share.ShareTools
import com.pb.book.common.utils.ImageLoader
import com.pb.book.personalcenter.bean.ShareRewardInfo

/**
 * 分享赚钱页的一本书：封面、书名、简介、已赚收益，"分享"按钮把这本书的分享链接分享出去
 * （分享需要 setActivity 给出的页面）。
 */
class BookShareView : LinearLayout {

    lateinit var ivCover: ImageView
    lateinit var tvName: TextView
    lateinit var tvSummary: TextView
    lateinit var tvIncome: TextView
    lateinit var tvShare: TextView

    private var activity: Activity? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_book_share, this)
        ivCover = view.findViewById<View>(R.id.iv_share_book_cover) as ImageView
        tvName = view.findViewById<View>(R.id.tv_share_book_name) as TextView
        tvSummary = view.findViewById<View>(R.id.tv_share_book_summary) as TextView
        tvIncome = view.findViewById<View>(R.id.tv_share_book_income) as TextView
        tvShare = view.findViewById<View>(R.id.tv_share_book_share) as TextView
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setData(info: ShareRewardInfo.ShareNovelInfo, unit: String) {
        ImageLoader.displayWithPlaceholder(ivCover, info.pic, R.drawable.common_image_not_loaded_70_90)
        tvName.text = info.novelName
        tvSummary.text = info.summary
        // The text is the fixed label, then the income, a space and the unit; income 12 with unit
        // "U" ends in "12 U".
        tvIncome.text = "已赚：" + info.income + " " + unit
        val share = info.share
        if (share == null) {
            tvShare.visibility = View.GONE
            return
        }
        // Set back to visible explicitly, because an earlier call with no share info may have
        // hidden the button.
        tvShare.visibility = View.VISIBLE
        tvShare.setOnClickListener {
            activity?.let { ShareTools.getInstance().shareLink(it, share.title, share.desc, share.url, share.pic) }
        }
    }
}
