/*
 * Shows three swipeable list pages under a tab strip and opens on the page chosen by the intent's
 * "pos" extra. onCreate reads the extras first, because key1 and key2 must be set before the
 * fragments that take them are built. It then wires the title bar and stores the fragment array in
 * lists, which ViewPagerAdapter reads by position. A MagicIndicator navigator draws one clipping
 * title per entry of pageTitles, and ViewPagerHelper keeps the highlighted tab and the pager in
 * step.
 */
package com.pb.book.personalcenter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.bindView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil

class MineAccountFinancialRecordActivity : MGBaseActivity() {
    val viewPager: ViewPager by bindView(R.id.vp_mine_account_financial_recort)
    val magicIndicator: MagicIndicator by bindView(R.id.tab_layout_mine_account_financial_recort)
    val pageTitles = arrayOf("充值", "赠送", "消费记录")
    /**
     * Index of the page shown first, 0 when no extra is given; it also decides which key field
     * receives the "key" extra.
     */
    var pos: Int = 0
    /**
     * Filled once in onCreate before the adapter is attached; the adapter dereferences it with !!,
     * so nothing may read it earlier.
     */
    var lists: Array<Fragment>? = null
    var key1 = ""
    var key2 = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_account_financial_record)
        if (intent.extras != null) {
            // Example: pos 2 with key "x" stores "x" in key2, leaves key1 empty, and later opens
            // the third page; any other pos stores no key.
            pos = intent.extras!!.getInt("pos", 0)
            if (pos == 1) {
                key1 = intent.extras!!.getString("key", "")
            } else if (pos == 2) {
                key2 = intent.extras!!.getString("key", "")
            }
        }

        val titleView = findViewById<TextView>(R.id.common_title_bar_title_text_view)!!
        val rightView = findViewById<TextView>(R.id.common_title_bar_right_text_view)!!
        titleView?.setText("财务记录")
        rightView?.setText("去充值")
        rightView?.visibility = View.VISIBLE
        rightView!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                AccountManager.getInstance().openRecharge(this@MineAccountFinancialRecordActivity)
            }
        })
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { v -> finish() }

        // Order must match pageTitles, and index 1 gets key1 while index 2 gets key2, so a key
        // chosen by pos reaches the page that pos opens.
        val fragments = arrayOf<Fragment>(
            ChargeListFragment(),
            GiftListFragment(key1),
            MineAccountPurchaseHistoryFragment(key2)
        )

        lists = fragments

        val adapter = ViewPagerAdapter(supportFragmentManager)

        viewPager.setAdapter(adapter)
        // A limit of 2 with three pages keeps every page alive, so switching tabs does not rebuild
        // the fragments.
        viewPager.setOffscreenPageLimit(2)
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg_red)

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the strip's width instead of sizing each
        // one to its text.
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return pageTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ClipPagerTitleView(context)
                colorTransitionPagerTitleView.text = pageTitles[index]

                // dip2px converts density-independent units to pixels for the current screen, so
                // padding and text size scale with density.
                val padding = UIUtil.dip2px(context, 18.0)
                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0)
                val scaleSize = UIUtil.dip2px(context, 14.0)
                colorTransitionPagerTitleView.setTextSize(scaleSize.toFloat())
                colorTransitionPagerTitleView.setTextColor(resources.getColor(R.color.c_666666))
                colorTransitionPagerTitleView.setClipColor(resources.getColor(R.color.c_ffffff))
                colorTransitionPagerTitleView.setOnClickListener(View.OnClickListener { viewPager.currentItem = index })
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // A 24dp line with a radius of half its height draws a rounded pill behind the
                // selected tab, and the clip color recolors the title text where the pill overlaps
                // it.
                val lineHeight: Float = UIUtil.dip2px(context, 24.0).toFloat()
                indicator.lineHeight = lineHeight
                indicator.roundRadius = lineHeight / 2
                indicator.yOffset = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.setColors(resources.getColor(R.color.c_1882ff))
                return indicator
            }
        }
        magicIndicator.setNavigator(commonNavigator)
        ViewPagerHelper.bind(magicIndicator, viewPager)
        // Applied after the navigator is bound, so the indicator follows this initial jump to the
        // requested page.
        viewPager.currentItem=pos

    }

    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Returns the instances built in onCreate instead of creating new ones, so each page
            // keeps the key it was given.
            return lists!![position]
        }

        override fun getCount(): Int {
            return lists!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position]
        }
    }
}
