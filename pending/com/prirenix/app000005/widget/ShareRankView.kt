/*
 * Renders one row of a share ranking from a ShareRankBean. Every constructor inflates
 * item_share_ranking into this LinearLayout and caches its child views in the lateinit fields, so
 * setData works only after construction and may be called again to rebind the same view.
 */
package com.prirenix.app000005.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.prirenix.app000005.R
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.widget.roundedimageview.CircleImageView
import com.prirenix.app000005.personalcenter.bean.ShareRankBean

class ShareRankView : LinearLayout {


    lateinit var llRoot: LinearLayout
    lateinit var tvNum: TextView
    lateinit var ivUserHead: CircleImageView
    lateinit var tvUserName: TextView
    lateinit var tvIncome: TextView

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
        // Passing this as root attaches the layout's views as children, and the returned view is
        // this view, so the lookups below find them.
        val view = LayoutInflater.from(context).inflate(R.layout.item_share_ranking, this)
        tvNum = view.findViewById(R.id.tv_num)
        ivUserHead = view.findViewById(R.id.iv_user_photo)
        tvUserName = view.findViewById(R.id.tv_username)
        tvIncome = view.findViewById(R.id.tv_income)
        llRoot = view.findViewById(R.id.ll_root)
    }

    fun setData(bean: ShareRankBean) {

        // A highlight of 0 picks the first fixed color and any other value the second, so both
        // branches overwrite an earlier bind.
        if (bean.highlight == 0) {
            llRoot.setBackgroundColor(0xffffffff.toInt())
        } else {
            llRoot.setBackgroundColor(0xfffff8d7.toInt())
        }
        // The top three ranks show a medal icon instead of the number
        if (bean.rank.equals("1")) {
            tvNum.text = ""
            tvNum.setBackgroundResource(R.drawable.icon_jin)
        } else if (bean.rank.equals("2")) {
            tvNum.text = ""
            tvNum.setBackgroundResource(R.drawable.icon_yin)
        } else if (bean.rank.equals("3")) {
            tvNum.text = ""
            tvNum.setBackgroundResource(R.drawable.icon_tong)
        } else {
            tvNum.text = bean.rank.toString()
            // Resource 0 clears a medal left by an earlier bind, e.g. a view that showed rank 2
            // and is rebound to rank 7.
            tvNum.setBackgroundResource(0)
        }
        ImageLoader.loadImage(ivUserHead, bean.avatarUrl, R.drawable.default_user_head_view)
        tvUserName.text = bean.userName
        tvIncome.text = bean.income
        // Each call replaces the listener, so a tap routes with the jumpUrl of the latest bound
        // bean.
        ivUserHead.setOnClickListener { PushRouter.route(context, bean.jumpUrl) }

    }


}
