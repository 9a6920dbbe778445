/*
 * Shows the share-income screen. On create it inflates the layout, sizes the banner, wires the
 * clicks, then attaches itself to ShareInComePresenter and asks it to load data. The presenter
 * answers through showData, which stores the bean, fills the income and ranking texts, and builds
 * one BookShareView per shared book, with a fold-out "more" row. It also swaps the ranking click
 * handler for one that passes the area.
 */
package com.prirenix.app000005.personalcenter

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ActivityNavigator
import com.prirenix.app000005.common.utils.ViewFinder
import com.prirenix.app000005.personalcenter.bean.ShareInComeBean
import com.prirenix.app000005.personalcenter.presenter.ShareInComePresenter
import com.prirenix.app000005.personalcenter.viewinterface.ShareInComeView
import com.prirenix.app000005.widget.BookShareView
import android.content.Intent

class ShareIncomeActivity : BaseActivity(), ShareInComeView {
    val ivBg: ImageView by ViewFinder.bindView(this, R.id.iv_bg)
    val tvShareIncome: TextView by ViewFinder.bindView(this, R.id.tv_share_income)
    val tvGetMoney: TextView by ViewFinder.bindView(this, R.id.tv_get_money)
    val tvUnit: TextView by ViewFinder.bindView(this, R.id.tv_unit)
    val tvExcess: TextView by ViewFinder.bindView(this, R.id.tv_excess)
    val tvNowIncome: TextView by ViewFinder.bindView(this, R.id.tv_now_income)
    val tvWeekIncome: TextView by ViewFinder.bindView(this, R.id.tv_week_income)
    val tvNowAreaRanking: TextView by ViewFinder.bindView(this, R.id.tv_now_area_ranking)
    val tvWeekAreaRanking: TextView by ViewFinder.bindView(this, R.id.tv_week_area_ranking)
    val llShareBook: LinearLayout by ViewFinder.bindView(this, R.id.ll_share_book)
    val llInvite: LinearLayout by ViewFinder.bindView(this, R.id.ll_invite)
    val tvRedInvite: TextView by ViewFinder.bindView(this, R.id.tv_red_invite)
    val llRanking: LinearLayout by ViewFinder.bindView(this, R.id.ll_ranking)
    val ivBack: ImageView by ViewFinder.bindView(this, R.id.common_title_bar_left_button)
    val tvTitle: TextView by ViewFinder.bindView(this, R.id.common_title_bar_title_text_view)
    val tvRightText: TextView by ViewFinder.bindView(this, R.id.common_title_bar_right_text_view)

    /**
     * Until showData replaces it, the rules link routes with the url of this default-constructed
     * bean.
     */
    var shareInComeBean = ShareInComeBean()
    var presenter = ShareInComePresenter()
    /**
     * setContentView must run before initViews and initListener, which read the bound views.
     * attachView must run before loadData so the presenter has a view to deliver to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_income)
        initViews()
        initListener()

        presenter.attachView(this)
        presenter.loadData()
    }

    fun initViews() {
        tvTitle.text = "分享赚钱"
        tvRightText.text = "规则介绍"
        tvRightText.setTextColor(0xFF333333.toInt())

        // Banner height follows the screen width at a 375:150 ratio
        val width = window.windowManager.defaultDisplay.width
        var lp = ivBg.layoutParams
        // Integer math, e.g. a width of 1080 gives 1080 * 150 / 375 = 432 pixels of height.
        lp.height = (width * 150) / 375
        lp.width = width
        ivBg.layoutParams = lp
    }

    fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
        tvRightText.setOnClickListener {
            PushRouter.route(this, shareInComeBean.url)
        }
        tvRightText.visibility = View.VISIBLE

        llInvite.setOnClickListener {
            // Tapping hides the red dot locally; only a later showData with showInvite equal to 1
            // shows it again.
            tvRedInvite.visibility = View.GONE
            val intent = Intent(this, ShareInviteActivity::class.java)
            startActivity(intent)
        }

        // This first handler sends no extras. showData replaces it with one that adds the area
        // once data is in.
        llRanking.setOnClickListener {
            val intent = Intent(this, ShareRankActivity::class.java)
            startActivity(intent)
        }

        tvGetMoney.setOnClickListener(object : OnNoRepeatClickListener(){
            override fun onNoRepeatClick(v: View?) {
                ActivityNavigator.start(this@ShareIncomeActivity,ShareGetMoneyActivity::class.java)
            }

        })


    }

    override fun showData(v: ShareInComeBean?) {
        // The !! throws a NullPointerException if the presenter delivers null, so every later v!!
        // is already guaranteed.
        shareInComeBean = v!!
        tvShareIncome.text = v.totalIncome.toString()
        tvUnit.text = v.unit
        // introduction is treated as HTML markup, not plain text.
        tvExcess.text = Html.fromHtml(v.introduction)
        tvNowIncome.text = "今日收益：" + v.todayIncome + " " + v.unit
        tvNowAreaRanking.text = "今日区域排名：" + v.todayRank + "名"

        tvWeekIncome.text = "本周收益：" + v.weekIncome + " " + v.unit
        tvWeekAreaRanking.text = "本周区域排名：" + v.weekRank + "名"

        // Clearing first keeps repeated showData calls from stacking duplicate book rows.
        llShareBook.removeAllViews()
        if (v!!.shareNovelInfo.size > 0) {
            (0..(v.shareNovelInfo.size - 1)).forEach { it ->
                val bookShareView = BookShareView(this)
                bookShareView.setData(v.shareNovelInfo[it], v.unit)
                bookShareView.setActivity(this)
                llShareBook.addView(bookShareView)

                // Only the first three books are shown until "more" is tapped
                if (it > 2) {
                    bookShareView.visibility = View.GONE
                }
            }
        }
        // The "more" row appears only when some book was hidden. With exactly three books nothing
        // is folded, so no row is added.
        if (v!!.shareNovelInfo.size > 3) {
            val moreView = layoutInflater.inflate(R.layout.view_share_book_more, null)
            llShareBook.addView(moreView)
            moreView.setOnClickListener {
                // The loop also reaches the "more" row itself, since it is a child too, so it is
                // hidden again right after.
                for (i in 0..(llShareBook.childCount - 1)) {
                    (llShareBook.getChildAt(i)).visibility = View.VISIBLE
                }
                moreView.visibility = View.GONE
                llShareBook.invalidate()
            }
        }

        llShareBook.invalidate()

        if (v!!.showInvite == 1) {
            tvRedInvite.visibility = View.VISIBLE
        } else {
            tvRedInvite.visibility = View.GONE
        }

        // Replaces the listener set in initListener. It sends the bean's area and a pos of 1 to
        // ShareRankActivity.
        llRanking.setOnClickListener {
            val intent = Intent(this, ShareRankActivity::class.java)
            intent.putExtra("area", v!!.area)
            intent.putExtra("pos", 1)
            startActivity(intent)
        }

    }

}
