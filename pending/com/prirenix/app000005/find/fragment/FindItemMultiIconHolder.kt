/*
 * Shows a row of icon-and-title entries inside a MagicIndicator for a find-page list item. The
 * constructor attaches a CommonNavigator and sets padding, and setData stores a FindListObject and
 * calls updateUI. updateUI builds a fresh adapter whose title views are ItemView instances, each
 * filled from one entry of the stored list. Clicking an entry logs an analytics event, routes to
 * the entry's schema and updates its red-dot cache. updateUI needs data with a non-null list,
 * because its null assertions throw otherwise.
 */
package com.prirenix.app000005.find.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.DensityUtils
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.widget.ReddotView
import com.prirenix.app000005.find.bean.FindListObject
import com.prirenix.app000005.find.helper.FindListReddotHelper
import com.umeng.analytics.MobclickAgent
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 发现页通用Item: 多图标
 */
class FindItemMultiIconHolder(view: MagicIndicator) {

    internal var convertView: MagicIndicator
    internal var commonNavigator: CommonNavigator
    internal var data: FindListObject? = null

    init {
        this.convertView = view
        commonNavigator = CommonNavigator(view.context)
        convertView.navigator = commonNavigator
        convertView.setBackgroundResource(R.color.c_ffffff)
        // Adds 10dp of top and bottom padding, converted to pixels for the current screen density.
        convertView.setPadding(0, DensityUtils.dip2px(convertView.context, 10f), 0, DensityUtils.dip2px(convertView.context, 10f))
    }

    companion object {
        /**
         * Creates a new MagicIndicator to pass to the constructor; the parent argument is not read
         * here.
         */
        fun getConvertView(context: Context, parent: ViewGroup): MagicIndicator {
            return MagicIndicator(context)
        }
    }

    fun setData(item: FindListObject) {
        data = item
        updateUI()
    }

    /**
     * Replaces the whole adapter on each call, so every title view is rebuilt from the current
     * data.
     */
    fun updateUI() {
        val count = data?.list?.size
        // With 3 entries adjust mode is on and the entries share the row width; with 5 it is off,
        // so each entry keeps its own width and the row can scroll.
        commonNavigator.isAdjustMode = (count!! <= 4)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Reads data when the navigator asks, so the count follows the latest data.
                return data!!.list!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val item = ItemView(context)
                // Keeps each entry at least 80dp wide, even when there are many entries.
                item.minimumWidth = DensityUtils.dip2px(context, 80f)
                item.setData(data!!.list[index])
                // Sets this entry's red dot from the helper, keyed by the entry id.
                FindListReddotHelper.mobclickReddotList(item.reddot!!, data!!.list[index].id)
                item.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val value = HashMap<String, String>()
                        // The index is captured, so data is read again at click time; if data
                        // changed since binding, the click uses the new list at that index.
                        value["title"] = data!!.list[index].title
                        MobclickAgent.onEvent(context, "FIND_ITEM_CLICK", value)
                        PushRouter.routerPage(context, data!!.list[index].schema)
                        // Passes the same red-dot view and id so the helper can record the entry
                        // as visited.
                        FindListReddotHelper.updateReddotListCache(item.reddot!!, data!!.list[index].id)
                    }
                })
                return item
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(0xFFFFFF)
                return indicator
            }

        }

    }

    /**
     * Implements IPagerTitleView with empty callbacks, so selecting or scrolling never changes an
     * entry's look.
     */
    inner class ItemView : RelativeLayout, IPagerTitleView {

        internal var image: ImageView? = null

        internal var text: TextView? = null

        internal var reddot: ReddotView? = null

        constructor(context: Context) : super(context) {
            initUI()
        }

        constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
            initUI()
        }

        constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(context, attributes, defStyleAttr) {
            initUI()
        }

        /**
         * Each constructor calls this to inflate the layout into this view and find its three
         * children; the casts throw if the layout lacks any of them.
         */
        fun initUI() {
            LayoutInflater.from(context).inflate(R.layout.find_list_item_multi_item, this, true)
            image = findViewById<View>(R.id.iv_find_item_multi) as ImageView
            text = findViewById<View>(R.id.tv_find_item_multi) as TextView
            reddot = findViewById<View>(R.id.reddot_find_item_multi) as ReddotView
        }

        override fun onDeselected(index: Int, totalCount: Int) {
        }

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }

        override fun onSelected(index: Int, totalCount: Int) {
        }

        /**
         * Loads the entry's icon into the image view and shows its title.
         */
        fun setData(item: FindListObject.FindListItemObject) {
            ImageLoader.loadHyPagerTitleImageURL(image, item.icon)
            text?.text = item.title
        }
    }

}
