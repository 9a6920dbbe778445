/*
 * Loads ranking groups from the "/top" endpoint with empty parameters and shows them in an
 * XListView that only supports refresh. Each view creation and each pull-to-refresh sends the same
 * request. A successful response hands the whole NovelGroup list to the adapter, and onFinish
 * stops the refresh indicator.
 */
package com.pb.book.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.BaseFragment
import com.pb.book.find.adapter.RankingMainAdapter
import com.pb.book.find.bean.NovelGroup
import platform.http.callback.ListCallback

class RankingMainFragment : BaseFragment(), XListView.IXListViewListener {
    private lateinit var listView: XListView
    private lateinit var adapter: RankingMainAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_rank_main, container, false)
        listView = v.findViewById<View>(R.id.lv_rank) as XListView

        listView.setPullRefreshEnable(true)
        // Load-more stays off, so onLoadMore has nothing to do.
        listView.setPullLoadEnable(false)
        listView.setXListViewListener(this)
        // context!! throws if the fragment is not attached.
        adapter = RankingMainAdapter(context!!)
        listView.adapter = adapter
        requestRankingList()
        return v
    }

    override fun onRefresh() {
        requestRankingList()
    }

    override fun onLoadMore() {

    }

    private fun requestRankingList() {
        val params = ArrayMap<String, String>()
        ApiRequest("/top").post(params, object : ListCallback<NovelGroup>() {
            override fun onSuccess(data: ArrayList<NovelGroup>) {
                // Replaces the adapter's data with the full response; there is no paging.
                adapter.setData(data)

            }

            override fun onFinish() {
                super.onFinish()
                // Ends the pull-to-refresh animation started by onRefresh.
                listView.stopRefresh(true)
            }
        })
    }
}
