/*
 * Shows two ranking pages, one per period, in a swipeable pager with a tab strip above it.
 * onCreate fills the titles and fragments from the intent, then wires the title bar, pager adapter
 * and indicator, and may then jump to the second page. tabTitles and fragements are filled in the
 * same order, so index 0 pairs the first title with the week fragment and index 1 the second with
 * the month one. The navigator, adapter and tab clicks all rely on that pairing.
 */
package com.pb.book.find

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.pb.book.R
import com.pb.book.common.uibase.BaseFragment
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.find.adapter.SellUpdatePageAdapter
import com.pb.book.find.fragment.WeekMonthFragement

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class SellUpdateActivity :MGBaseActivity(){

    private lateinit var tabTitles:ArrayList<String>

    private lateinit var fragements:ArrayList<BaseFragment>

    private lateinit var viewPager:ViewPager

    private lateinit var magicIndicator: MagicIndicator

    private lateinit var adapter:SellUpdatePageAdapter

    private lateinit var showName:String

    private lateinit var from:String

    private lateinit var type:String

    /**
     * Passed under the "weekOrMonth" key so each fragment knows which period it shows.
     */
    companion object {
        var WEEK = "week"
        var MONTH = "month"
    }

    /**
     * The lists exist from construction, so initData can append to them before any view is built.
     */
    init {
        tabTitles = ArrayList<String>()
        fragements = ArrayList<BaseFragment>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sell_update)
        initData()
        initViews()
        // This must follow initViews, which assigns viewPager. A "type" extra of "2" opens the
        // month page; any other value, including a missing extra read as "", stays on the week
        // page.
        if(type.equals("2") )viewPager.currentItem = 1
    }


    private fun initData() {
        tabTitles.add("周榜")
        tabTitles.add("月榜")

        // Missing extras become "", so these lateinit fields are always set before initViews and
        // the type check read them.
        showName = intent.getStringExtra("showName")?:""
        from = intent.getStringExtra("sellOrUpdate")?:""
        type = intent.getStringExtra("type")?:""
        val weekFragement = WeekMonthFragement()
        val data = Bundle()
        data.putString("weekOrMonth", WEEK)
        // Both fragments get the same "sellOrUpdate" value, so they differ only by period.
        data.putString("sellOrUpdate",from)
        weekFragement.arguments = data

        val monthFragement = WeekMonthFragement()
        val data2 = Bundle()
        data2.putString("weekOrMonth", MONTH)
        data2.putString("sellOrUpdate",from)
        monthFragement.arguments = data2

        // Added in the same order as tabTitles, so page 0 is week and page 1 is month.
        fragements.add(weekFragement)
        fragements.add(monthFragement)

    }

    private fun initViews() {
        val title = findViewById<TextView>(R.id.common_title_bar_title_text_view)
        title.text = showName
        findViewById<View>(R.id.common_title_bar_left_button).setOnClickListener {
            finish()
        }
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        magicIndicator = findViewById<View>(R.id.tab_layout) as MagicIndicator
        adapter = SellUpdatePageAdapter(supportFragmentManager)

        adapter.setTabList(tabTitles)
        adapter.setFragements(fragements)
        viewPager.adapter = adapter
        magicIndicator.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode splits the strip width evenly between the tabs.
        commonNavigator.isAdjustMode = true
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            // Tab count follows tabTitles, which here is 2, matching the two fragments.
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView: ColorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = tabTitles.get(index)
                // The title fades between these two colors as the pager scrolls toward or away
                // from its page.
                simplePagerTitleView.normalColor = this@SellUpdateActivity.resources.getColor(R.color.c_666666)
                simplePagerTitleView.selectedColor = this@SellUpdateActivity.resources.getColor(R.color.c_1882ff)
                // Tapping a tab selects the page at the same index.
                simplePagerTitleView.setOnClickListener { viewPager.setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(this@SellUpdateActivity.resources.getColor(R.color.c_1882ff))
                return indicator
            }
        })
        magicIndicator.setNavigator(commonNavigator)
        // Forwards pager scroll and selection events to the indicator, so the highlight follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
