/*
 * Shows the share-earnings screen and fills it with data supplied through the ShareInComeView
 * callback. onCreate inflates the layout, sizes the banner, wires the click handlers, registers
 * this activity as the presenter's view and then requests the data. When showData is called, it
 * stores the bean, fills the income and ranking labels, and builds one BookShareView per shared
 * book. It also swaps the ranking handler for one that passes the area. Until data arrives, the
 * rules link and the ranking row work from the defaults set up here.
 */
package com.pb.book.personalcenter

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ActivityUtils
import com.pb.book.common.utils.bindView
import com.pb.book.personalcenter.bean.ShareRewardInfo
import com.pb.book.personalcenter.viewinterface.ShareInComeView
import com.pb.book.personalcenter.presenter.ShareInComePresenter
import com.pb.book.widget.BookShareView

/**
 * 分享赚钱页面
 */
class ShareIncomeActivity : MGBaseActivity(), ShareInComeView {
    val ivBg: ImageView by bindView(R.id.iv_bg)

    val tvShareIncome: TextView by bindView(R.id.tv_share_income)

    val tvGetMoney: TextView by bindView(R.id.tv_get_money)

    val tvUnit: TextView by bindView(R.id.tv_unit)

    val tvExcess: TextView by bindView(R.id.tv_excess)

    val tvNowIncome: TextView by bindView(R.id.tv_now_income)

    val tvWeekIncome: TextView by bindView(R.id.tv_week_income)

    val tvNowAreaRanking: TextView by bindView(R.id.tv_now_area_ranking)

    val tvWeekAreaRanking: TextView by bindView(R.id.tv_week_area_ranking)

    val llShareBook: LinearLayout by bindView(R.id.ll_share_book)

    val llInvite: LinearLayout by bindView(R.id.ll_invite)

    val tvRedInvite: TextView by bindView(R.id.tv_red_invite)

    val llRanking: LinearLayout by bindView(R.id.ll_ranking)

    val ivBack: ImageView by bindView(R.id.common_title_bar_left_button)

    val tvTitle: TextView by bindView(R.id.common_title_bar_title_text_view)

    val tvRightText: TextView by bindView(R.id.common_title_bar_right_text_view)


    /**
     * Starts as a default bean, so the rules link can read ruleSchema before showData has replaced
     * it.
     */
    var shareInComeBean = ShareRewardInfo()
    var presenter = ShareInComePresenter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_income)
        initViews()
        initListener()
        // The view is assigned before getShareIncome is called, so the presenter already holds its
        // target when the request starts.
        presenter.shareInComeView = this
        presenter.getShareIncome()
    }

    fun initViews() {
        tvTitle.text = "分享赚钱"

        tvRightText.text = "规则介绍"
        tvRightText.setTextColor(0XFF333333.toInt())

        val screenWidth = window.windowManager.defaultDisplay.width
        val layoutParams = ivBg.layoutParams
        // Keeps the banner at a 375:150 width-to-height ratio. Multiplying before dividing keeps
        // integer precision: a 1080-pixel width gives 1080 * 150 / 375 = 432.
        layoutParams.height = (screenWidth * 150 / 375)
        layoutParams.width = screenWidth
        ivBg.layoutParams = layoutParams
    }

    fun initListener() {
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        tvRightText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reads the field when clicked rather than when the listener is set up, so it uses
                // whichever bean showData stored last.
                UrlRouter.openUrl(this@ShareIncomeActivity, shareInComeBean.ruleSchema)
            }
        })
        tvRightText.visibility = View.VISIBLE

        llInvite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Hides the badge only on this screen; the next showData call sets it again from
                // redInviteStatus.
                tvRedInvite.visibility = View.GONE
                val intent = Intent(this@ShareIncomeActivity, ShareInviteActivity::class.java)
                startActivity(intent)
            }
        })
        // This handler opens the ranking screen with no extras; showData replaces it once the area
        // is known.
        llRanking.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ShareIncomeActivity, ShareRankActivity::class.java)
                startActivity(intent)
            }
        })

        tvGetMoney.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                ActivityUtils.launchActivity(
                    this@ShareIncomeActivity, ShareGetMoneyActivity::class.java
                )
            }
        })
    }

    override fun showData(shareIncome: ShareRewardInfo?) {
        // A null argument throws here, before any view is touched.
        shareInComeBean = shareIncome!!
        tvShareIncome.text = shareIncome.shareCoupon.toString()
        tvUnit.text = shareIncome.unit
        // percent is parsed as HTML, so its markup is rendered as styled text.
        tvExcess.text = Html.fromHtml(shareIncome.percent)

        tvNowIncome.text = "今日收益：" + shareIncome.todayShareCoupon + " " + shareIncome.unit
        tvWeekIncome.text = "本周收益：" + shareIncome.weekShareCoupon + " " + shareIncome.unit
        tvNowAreaRanking.text = "今日区域排名：" + shareIncome.todayRank + "名"
        tvWeekAreaRanking.text = "本周区域排名：" + shareIncome.weekRank + "名"

        // Clearing first keeps repeated showData calls from stacking duplicate book rows.
        llShareBook.removeAllViews()
        if (shareIncome.shareNovelInfo.size > 0) {
            for (i in 0..shareIncome.shareNovelInfo.size - 1 step 1) {
                val bookShareView = BookShareView(this@ShareIncomeActivity)
                bookShareView.setData(shareIncome.shareNovelInfo.get(i), shareIncome.unit)
                bookShareView.setActivity(this@ShareIncomeActivity)
                llShareBook.addView(bookShareView)
                // Indexes 3 and above start hidden, so only the first three books show. With five
                // books, 0 to 2 are visible and 3 and 4 are gone.
                if (i > 2) {
                    bookShareView.visibility = View.GONE
                }
            }
        }
        // The "more" row is added after the books and only when some are hidden, meaning more than
        // three.
        if (shareIncome.shareNovelInfo.size > 3) {
            val moreView = layoutInflater.inflate(
                R.layout.view_share_book_more, null
            )
            llShareBook.addView(moreView)
            moreView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Shows every child, the more row included, so that row is hidden again just
                    // after the loop.
                    for (i in 0..llShareBook.childCount - 1 step 1) {
                        val bookShareView = llShareBook.getChildAt(i)
                        bookShareView.visibility = View.VISIBLE
                    }
                    moreView.visibility = View.GONE
                    llShareBook.invalidate()
                }
            })
        }
        llShareBook.invalidate()

        // Only status 1 shows the badge; any other value hides it.
        if (shareIncome.newInviteLog == 1) {
            tvRedInvite.visibility = View.VISIBLE
        } else {
            tvRedInvite.visibility = View.GONE
        }
        // Replaces the handler from initListener and captures this call's bean, passing its area
        // along with pos set to 1.
        llRanking.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ShareIncomeActivity, ShareRankActivity::class.java)
                intent.putExtra("area", shareIncome.area)
                intent.putExtra("pos", 1)
                startActivity(intent)
            }
        })
    }

}
