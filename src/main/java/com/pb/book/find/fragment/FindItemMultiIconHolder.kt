/*
 * Shows one list entry as a row of icon-and-label tabs drawn by a MagicIndicator with a
 * CommonNavigator. The companion makes a bare indicator. The constructor attaches the navigator
 * and sets the background and padding. setData stores the entry, and updateUI then builds a new
 * adapter over it. Each tab is an ItemView filled from one sub-item. Tapping a tab logs the title,
 * opens the sub-item's schema and marks its red dot clicked.
 */
package com.pb.book.find.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ScreenUtils
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.widget.ReddotView
import com.pb.book.find.bean.FindListObject
import com.pb.book.find.presenter.FindReddotPresenter
import com.umeng.analytics.MobclickAgent
import java.util.HashMap
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class FindItemMultiIconHolder(view: MagicIndicator) {

    companion object {
        /**
         * The parent is not used; the new indicator is meant to be passed to the constructor.
         */
        fun getConvertView(context: Context, parent: ViewGroup): MagicIndicator {
            val root = MagicIndicator(context)
            return root
        }
    }

    /**
     * Created once in init; each updateUI call gives it a new adapter rather than a new navigator.
     */
    internal var commonNavigator: CommonNavigator

    /**
     * Stays null until setData, and updateUI reads it with !!, so updateUI must not run before
     * setData.
     */
    internal var data: FindListObject? = null

    init {
        commonNavigator = CommonNavigator(view.context)
        // Once attached, the indicator draws whatever adapter the navigator is given later.
        view.navigator = commonNavigator
        view.setBackgroundResource(R.color.c_ffffff)
        view.setPadding(0, ScreenUtils.dipToPx(view.context, 10f), 0, ScreenUtils.dipToPx(view.context, 10f))
    }

    internal var convertView= view


    fun setData(item: FindListObject) {
        this.data = item
        updateUI()
    }

    /**
     * Title view of the navigator: an icon, a label and a red dot.
     */
    inner class ItemView : RelativeLayout, IPagerTitleView {

        internal var image: ImageView? = null
        internal var text: TextView? = null
        internal var reddot: ReddotView? = null

        /**
         * Every constructor calls initUI, so the child views exist before setData or the red dot
         * lookup uses them.
         */
        constructor(context: Context) : super(context) {
            initUI()
        }

        constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
            initUI()
        }

        constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(context, attributes, defStyleAttr) {
            initUI()
        }

        fun initUI() {
            // With attachToRoot true, the layout's views become children of this RelativeLayout.
            LayoutInflater.from(context).inflate(R.layout.find_list_item_multi_item, this, true)
            image = findViewById<View>(R.id.iv_find_item_multi) as ImageView
            text = findViewById<View>(R.id.tv_find_item_multi) as TextView
            reddot = findViewById<View>(R.id.reddot_find_item_multi) as ReddotView
        }

        fun setData(item: FindListObject.FindListItemObject) {
            ImageLoader.display(image, item.icon)
            text?.text = item.title
        }

        /**
         * The scroll and selection callbacks are empty, so tabs keep the same look whatever the
         * position.
         */
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }

        override fun onDeselected(index: Int, totalCount: Int) {
        }

        override fun onSelected(index: Int, totalCount: Int) {
        }
    }

    fun updateUI() {
        // Adjust mode is on for four or fewer sub-items. Three tabs then share the width. Five
        // tabs scroll, each at least 80dp wide.
        commonNavigator.setAdjustMode(data!!.list!!.size <= 4)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {

            override fun getCount(): Int = data!!.list!!.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView: ItemView = ItemView(context)
                titleView.minimumWidth=ScreenUtils.dipToPx(context,80f)
                titleView.setData(data!!.list[index])
                // The red dot state is read by sub-item id only when the tab view is created.
                FindReddotPresenter.refreshRedDot(titleView.reddot!!,data!!.list[index].id)
                titleView.setOnClickListener(object :View.OnClickListener{
                    // The listener reads data at click time through index, so it uses whatever
                    // entry is stored then.
                    override fun onClick(view: View) {
                        val map = HashMap<String, String>()
                        map["title"] = data!!.list[index].title
                        MobclickAgent.onEvent(context, "FIND_ITEM_CLICK", map)
                        UrlRouter.openUrl(context, data!!.list[index].schema)
                        // Runs after the URL is opened, using the same sub-item id as the earlier
                        // refresh.
                        FindReddotPresenter.dismissReddot(titleView.reddot!!,data!!.list[index].id)
                    }
                })
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // zero alpha, so the line is not visible
                indicator.setColors(0xFFFFFF)
                return indicator
            }
        })
    }
}
