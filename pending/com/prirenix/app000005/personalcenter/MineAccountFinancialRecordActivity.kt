/*
 * Shows a three-tab financial record screen: a title bar with a back button and a recharge
 * shortcut, a ViewPager of three fragments, and a MagicIndicator tab strip kept in step with the
 * pager. onCreate first reads the starting tab and an optional key from the intent extras. It then
 * builds the fragment array that the inner adapter reads, so the array must exist before the
 * adapter is attached. The indicator titles come from pageTitles, whose order must match the
 * fragment array.
 */
package com.prirenix.app000005.personalcenter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.bindView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class MineAccountFinancialRecordActivity : BaseActivity() {
    /**
     * Index of the tab opened on start, read from the "pos" extra and 0 when there are no extras.
     */
    var pos = 0
    /**
     * The adapter dereferences this with !!, so it must be assigned before the pager asks for
     * pages.
     */
    var lists: Array<Fragment>? = null

    val viewPager: ViewPager by bindView(R.id.vp_mine_account_financial_recort)
    val magicIndicator: MagicIndicator by bindView(R.id.tab_layout_mine_account_financial_recort)
    /**
     * Tab labels indexed by the same position as lists; the indicator and getPageTitle both read
     * them.
     */
    val pageTitles = arrayOf("充值", "赠送", "消费记录")


    /**
     * Only the key matching pos receives the "key" extra and the other stays empty. For example,
     * pos 2 with key "x" gives key2 "x" and key1 "".
     */
    var key1 = ""
    var key2 = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_account_financial_record)
        if(intent.extras != null){
            pos = intent.extras!!.getInt("pos", 0)
            if(pos == 1){
                key1 = intent.extras!!.getString("key", "")
            }else if(pos == 2){
                key2 = intent.extras!!.getString("key", "")
            }
        }

        val titleView = findViewById<TextView>(R.id.common_title_bar_title_text_view)
        val rightTextView = findViewById<TextView>(R.id.common_title_bar_right_text_view)
        titleView?.text = "财务记录"
        rightTextView?.text = "去充值"
        rightTextView?.visibility = View.VISIBLE
        // The listener routes clicks to onNoRepeatClick, which opens recharge with this activity
        // as the context.
        rightTextView!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(view: View?) {
                AccountManager.getInstance().openRecharge(this@MineAccountFinancialRecordActivity)
            }

        })

        findViewById<View>(R.id.common_title_bar_left_button).setOnClickListener {
            finish()
        }

        // Order must match pageTitles and the pos values: 0 charge, 1 gift with key1, 2 purchase
        // history with key2.
        lists = arrayOf<Fragment>(
            ChargeListFragment(),
            GiftListFragment(key1),
            MineAccountPurchaseHistoryFragment(key2)
        )
        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = viewPagerAdapter
        // With three pages, a limit of 2 keeps every created fragment attached, so switching tabs
        // does not rebuild them.
        viewPager.offscreenPageLimit = 2
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg_red)

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the indicator width instead of scrolling.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return pageTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.text = pageTitles[index]
                val pagePadding = UIUtil.dip2px(context, 18.0).toInt()
                clipPagerTitleView.setPadding(pagePadding, 0, pagePadding, 0)
                clipPagerTitleView.textSize = UIUtil.dip2px(context, 14.0).toFloat()
                clipPagerTitleView.setTextColor(resources.getColor(R.color.c_666666))
                clipPagerTitleView.setClipColor(resources.getColor(R.color.c_ffffff))
                // Tapping a title selects its page; the binding below then moves the indicator.
                clipPagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // The line is 24dp tall with a radius of half its height, so it draws as a pill
                // behind the selected title. The white clip color makes the covered text show in
                // white.
                val lineHeight = UIUtil.dip2px(context, 24.0).toFloat()
                linePagerIndicator.lineHeight = lineHeight
                linePagerIndicator.roundRadius = lineHeight / 2
                linePagerIndicator.yOffset = UIUtil.dip2px(context, 1.0).toFloat()
                linePagerIndicator.setColors(resources.getColor(R.color.c_1882ff))
                return linePagerIndicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Forwards pager scroll and selection events to the indicator, so it needs the navigator
        // set just above.
        ViewPagerHelper.bind(magicIndicator, viewPager)
        // Set after binding so the indicator also starts on the requested tab.
        viewPager.currentItem = pos
    }


    /**
     * Inner class so it can read lists and pageTitles of the activity.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(i: Int): Fragment {
            return lists!![i]
        }

        override fun getCount(): Int {
            return lists!!.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return pageTitles[position]
        }

    }
}
