/*
 * Shows a ranking list in an XListView that has pull-to-refresh but no paging. Each request posts
 * an empty parameter map to "/top" through ApiRequest. A ListCallback passes the parsed
 * RankingItem list to the adapter's setData, and in onFinish it calls listView.a(true). Both the
 * first load and every pull refresh run the same requestData.
 */
package com.prirenix.app000005.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.limxing.xlistview.view.XListView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.api.ApiRequest
import com.prirenix.app000005.common.uibase.BaseFragment
import com.prirenix.app000005.find.adapter.RankingMainAdapter
import com.prirenix.app000005.find.bean.RankingItem
import platform.http.callback.HttpCallback2
import platform.http.callback.ListCallback

class RankingMainFragment : BaseFragment(), XListView.IXListViewListener {

    private var listView: XListView? = null
    private var adapter: RankingMainAdapter? = null

    override fun onCreateView(inflater:LayoutInflater, group:ViewGroup?, bundle:Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rank_main, group, false)

        listView = view.findViewById<View>(R.id.lv_rank) as XListView
        listView!!.setPullRefreshEnable(true)
        // Pull-up loading is turned off, which is why onLoadMore has no body.
        listView!!.setPullLoadEnable(false)
        listView!!.setXListViewListener(this)

        // The fragment is attached while onCreateView runs, so context is not null at this point.
        adapter = RankingMainAdapter(context!!)
        listView!!.setAdapter(adapter)

        // The first fetch starts as soon as the view is built, before the view is returned.
        requestData()
        return view
    }

    private fun requestData() {
        val params = ArrayMap<String, String>()
        val request = ApiRequest("/top")
        request.request(params, object : ListCallback<RankingItem>() {
            override fun onSuccess(list: ArrayList<RankingItem>) {
                adapter!!.setData(list)
            }

            // The parent onFinish runs first, then the list is updated.
            override fun onFinish() {
                super.onFinish()

                listView!!.a(true)
            }
        } as HttpCallback2?)

    }

    override fun onRefresh() {
        requestData()
    }

    /**
     * Left empty because pull-up loading is disabled in onCreateView.
     */
    override fun onLoadMore() {

    }
}
