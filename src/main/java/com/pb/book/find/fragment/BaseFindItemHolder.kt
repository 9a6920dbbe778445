/*
 * Binds one row of a find list: the companion inflates the row layout, the constructor finds its
 * child views and makes the embedded RecyclerView scroll horizontally, and setData stores the item
 * and an optional adapter before calling updateUI. updateUI fills the texts, shapes the icon,
 * wires the click and shows or hides the divider. data must be set before updateUI runs, because
 * it dereferences the item id with !!.
 */
package com.pb.book.find.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pb.book.R
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.ScreenUtils
import com.pb.book.common.widget.ReddotView
import com.pb.book.find.bean.FindListObject
import com.pb.book.find.presenter.FindReddotPresenter
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

class BaseFindItemHolder(internal var convertView: View) {
    internal var icon: ImageView = convertView.findViewById<View>(R.id.iv_find_item_single) as ImageView
    internal var title: TextView = convertView.findViewById<View>(R.id.tv_find_item_single) as TextView
    internal var vSplit: View = convertView.findViewById<View>(R.id.v_split)
    internal var desc: TextView = convertView.findViewById<View>(R.id.desc) as TextView
    internal var redDot: ReddotView = convertView.findViewById<View>(R.id.red_dot) as ReddotView
    internal var data: FindListObject? = null
    /**
     * Nested horizontal list; when it has an adapter, the row shows a thin coloured bar instead of
     * an image icon.
     */
    internal var listview: RecyclerView = convertView.findViewById<View>(R.id.rv_find_item_signal) as RecyclerView
    internal var hideSplit: Boolean = false

    init {
        val manager = LinearLayoutManager(convertView.context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        listview.layoutManager = manager
    }

    fun setData(item: FindListObject, hideSplit: Boolean) {
        setData(item, hideSplit, null, 0)
    }

    /**
     * The height is applied to the nested list only when an adapter is given; with a null adapter,
     * the list keeps its current adapter and size.
     */
    fun setData(item: FindListObject, hideSplit: Boolean, adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?, height: Int) {
        data = item
        this.hideSplit = hideSplit
        if (adapter != null) {
           listview.adapter = adapter
            val params = listview.layoutParams
            params.height = height
            listview.layoutParams = params
        }
        updateUI()
    }

    fun updateUI() {
        FindReddotPresenter.refreshRedDot(redDot, data?.id!!)
        title.text = this.data?.title
        desc.text = this.data?.desc
        // With no adapter, the icon is a 30x30 dp image loaded from the item. Otherwise it becomes
        // a 3 dp wide, 15 dp tall coloured bar with no image.
        if (listview.adapter == null) {
            ImageLoader.display(icon, data?.icon)
            val params = icon.layoutParams
            params.width = ScreenUtils.dipToPx(convertView.context, 30f)
            params.height = ScreenUtils.dipToPx(convertView.context, 30f)
            icon.layoutParams = params
        } else {
            val params = icon.layoutParams
            params.width = ScreenUtils.dipToPx(convertView.context, 3f)
            params.height = ScreenUtils.dipToPx(convertView.context, 15f)
            icon.layoutParams = params

            icon.setBackgroundColor(convertView.context.resources.getColor(R.color.c_1882ff))
        }
        // Each bind installs a fresh listener, so a click reads the data current at click time.
        // Clicking logs the title, opens the item's schema and clears its red dot.
        convertView.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                val metaMap = HashMap<String, String>()
                metaMap["title"] = data?.title!!
                MobclickAgent.onEvent(convertView.context, "FIND_ITEM_CLICK", metaMap)
                UrlRouter.openUrl(convertView.context, data?.schema)

                FindReddotPresenter.dismissReddot(redDot, data?.id!!)
            }
        })
        if (hideSplit) {
            vSplit.visibility = View.GONE
        } else {
            vSplit.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Inflated without attaching to parent, so the caller adds the view.
         */
        fun getConvertView(context: Context, parent: ViewGroup) =
            LayoutInflater.from(context).inflate(R.layout.find_list_item_single, parent, false)
    }
}
