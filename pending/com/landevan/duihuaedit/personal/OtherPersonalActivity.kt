/*
 * Shows another author's page in a two-column staggered grid, loaded from "/user/author_page"
 * using the author id passed in the launching intent. onCreate sets up the views, then requests
 * the first page. Pull-to-refresh requests it again, and scrolling down to the last item requests
 * the next page, keyed by the last item's id, and appends it to the held page object. A loading
 * flag is checked before a refresh or a next-page request starts and is cleared in each request's
 * finish callback.
 */
package com.landevan.duihuaedit.personal

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirenix.app000005.R
import com.prirenix.app000005.common.api.ApiRequest
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.common.utils.ViewFinder
import com.landevan.duihuaedit.common.widget.LoadFailView
import com.landevan.duihuaedit.personal.adapter.OtherPersonAdapter
import com.landevan.duihuaedit.personal.bean.OtherPersonObject
import platform.http.error.HttpError
import platform.http.handler.TypedResponseHandler

class OtherPersonalActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private val recylerview: RecyclerView by ViewFinder.bindView(this, R.id.recylerview)
    private val iv_back: View by ViewFinder.bindView(this, R.id.iv_back)
    private val swipeRefreshLayout: SwipeRefreshLayout by ViewFinder.bindView(this, R.id.swipRefresh)
    var adapter = OtherPersonAdapter()
    var authorId = ""
    private var personPage: OtherPersonObject? = null
    private var loading = false
    /**
     * True only when the latest response contained items, so the end is known only after one
     * request comes back empty.
     */
    private var hasMore = false
    /**
     * Stays true until the first successful getData; after that, failures no longer show the
     * reload view.
     */
    var firstCome = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_person)
        initView()
        authorId = intent.getStringExtra("authorId")
        // Set before the first request so a scroll that reaches the end while it runs is ignored.
        loading = true
        getData()
    }

    fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recylerview.layoutManager = layoutManager
        recylerview.setPadding(0, 0, 0, 0)
        // personPage is still null here, so the adapter starts empty until getData succeeds.
        adapter.setData(personPage)
        recylerview.adapter = adapter
        recylerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A request is already in flight, so this stops a duplicate page request.
                if (loading) {
                    return
                }
                val layoutManager: StaggeredGridLayoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Each column reports its own last visible position; the largest is the
                        // last visible item overall. For example, with 10 items, [8, 9] gives 9,
                        // which equals itemCount - 1 and triggers loading.
                        val spanCount = layoutManager.spanCount
                        val lastPositions = IntArray(spanCount)
                        layoutManager.findLastVisibleItemPositions(lastPositions)
                        // Load the next page once the last item is visible after scrolling down
                        if (getMaxElem(lastPositions) == layoutManager.itemCount - 1 && scrolledDown) {
                            if (hasMore) {
                                loading = true
                                getMoreData()
                            } else {
                                ToastUtils.showToast("暂无更多")
                            }
                        }
                    }
                }
            }

            var scrolledDown = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the most recent delta is kept, so a final upward movement before idle
                // blocks paging.
                scrolledDown = dy > 0
            }
        })
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setDistanceToTriggerSync(100)
        swipeRefreshLayout.setProgressViewEndTarget(false, 200)
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.RED)
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array; here the array always has spanCount slots.
     */
    private fun getMaxElem(arr: IntArray): Int {
        val size = arr.size
        var maxVal: Int = Integer.MIN_VALUE
        for (i in 0 until size) {
            if (arr[i] > maxVal) {
                maxVal = arr[i]
            }
        }
        return maxVal
    }

    override fun onRefresh() {
        // While loading, the spinner is stopped instead of starting a second request.
        if (loading) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        getData()
    }

    fun getData() {
        val args = HashMap<String, String>()
        args["author"] = authorId
        ApiRequest("/user/author_page").request(args, object : TypedResponseHandler<OtherPersonObject>() {
            override fun onSuccess(result: OtherPersonObject) {
                findViewById<LoadFailView>(R.id.lf_reload).visibility = View.GONE
                // An empty items list means no later page is requested.
                hasMore = result.content.items.size != 0
                // Replaces the whole page, so any items appended by getMoreData are dropped on
                // refresh.
                personPage = result
                adapter.setData(personPage)
                adapter.notifyDataSetChanged()
                firstCome = false
            }

            protected override fun onFailure(responce: HttpError?) {
                // Once data has loaded, a failed refresh keeps the current content and shows
                // nothing.
                if (!firstCome) {
                    return
                }
                val lf_reload = findViewById<LoadFailView>(R.id.lf_reload)
                lf_reload.visibility = View.VISIBLE
                lf_reload.setReloadListener(object : LoadFailView.ReloadListener {
                    override fun onReload() {
                        getData()
                    }
                })
            }

            override fun onFinish() {
                super.onFinish()
                // Clearing the flag here re-enables paging and refresh, and stops the
                // pull-to-refresh spinner.
                loading = false
                swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    fun getMoreData() {
        val args = HashMap<String, String>()
        args["author"] = authorId
        // Paging is keyed by the last loaded item's id; with no page or no items, an empty last_id
        // is sent.
        val lastId = personPage?.content?.items?.lastOrNull()?.id
        args["last_id"] = lastId ?: ""
        ApiRequest("/user/author_page").request(args, object : TypedResponseHandler<OtherPersonObject>() {
            override fun onSuccess(result: OtherPersonObject) {
                hasMore = result.content.items.size != 0
                val oldSize = personPage?.content?.items?.size!!
                // New items are appended in place to the shared page object, which the adapter is
                // given again and fully redrawn from.
                personPage?.content?.items?.addAll(result.content.items)
                adapter.setData(personPage)
                adapter.notifyDataSetChanged()
            }

            override fun onFinish() {
                super.onFinish()
                // Only the flag is cleared here, because paging never starts the refresh spinner.
                loading = false
            }
        })
    }

}
