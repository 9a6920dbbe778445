/*
 * Shows an author's page as a two-column staggered grid, loaded from "/user/author_page", with
 * pull-to-refresh and paging when the list is scrolled to the bottom. onCreate starts the first
 * getData, and each response is stored in data and handed to the adapter. Scrolling to the bottom
 * calls getMoreData, which sends the lastId of the last loaded item and appends the returned
 * items. The refresh flag is shared by onRefresh, the scroll listener and both request callbacks;
 * it marks a request in flight and is cleared in onFinish.
 */
package com.wd.dhedit.personal

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pb.book.R
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView
import com.wd.dhedit.common.widget.LoadFailView
import com.wd.dhedit.personal.adapter.OtherPersonAdapter
import com.wd.dhedit.personal.bean.OtherPersonObject

import java.util.HashMap

import platform.http.error.HttpError
import platform.http.callback.ResponseCallback

class OtherPersonalActivity : MGBaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private val recylerview: RecyclerView by bindView(R.id.recylerview)
    private val ivBack: View by bindView(R.id.iv_back)
    private val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.swipRefresh)
    var adapter: OtherPersonAdapter = OtherPersonAdapter()
    var authorId: String = ""
    /**
     * Stays true until the first successful getData; only while it is true does a failure show the
     * reload view.
     */
    var firstCome = true
    /**
     * Set from the last response: a page with no items ends paging.
     */
    private var hasMore = false//是否还有更多
    /**
     * Set before getData in onCreate and before getMoreData, and cleared in either request's
     * onFinish.
     */
    private var refresh = false
    private var data: OtherPersonObject? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_person)
        initView()
        authorId = intent.getStringExtra("authorId")!!
        refresh = true
        getData()

    }

    fun initView() {
        ivBack.setOnClickListener { finish() }
        val manager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        recylerview.setLayoutManager(manager)
        recylerview.setPadding(0, 0, 0, 0)
        // data is still null here, so the adapter starts with nothing until the first response
        // arrives.
        adapter.setData(data)
        recylerview.setAdapter(adapter)

        recylerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var isScrollingDown = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Ignores scroll events while a request is in flight, so page loads never overlap.
                if (refresh) return
                val manager = recyclerView.layoutManager as StaggeredGridLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Gives one position per column, and the largest is the bottom-most visible
                    // item. For example, with 10 items, columns ending at 8 and 9 give 9, which
                    // equals 10 - 1, so the bottom is reached.
                    val lastVisibleItemPositions = manager.findLastVisibleItemPositions(IntArray(manager.spanCount))
                    val lastInScreen: Int = getMaxElem(lastVisibleItemPositions)
                    if (lastInScreen == manager.itemCount - 1) {
                        //滑动到底部
                        //加载更多
                        if (isScrollingDown) {
                            if (hasMore) {
                                refresh = true
                                getMoreData()
                            }else{
                                ToastUtils.showToast("暂无更多")
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollingDown = dy > 0
            }
        })

        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setDistanceToTriggerSync(100) // 手指滑动距离这么多像素后刷新
        swipeRefreshLayout.setProgressViewEndTarget(false, 200);//控制下拉位置
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.RED)//颜色
    }

    /**
     * Returns Int.MIN_VALUE for an empty array. Because the sequence is lazy, filter and forEach
     * run per element, so each check sees the updated maxVal; [7, 9] gives 9.
     */
    private fun getMaxElem(arr: IntArray): Int {
        var size: Int = arr.size
        var maxVal = Int.MIN_VALUE

        (0 until size).asSequence().filter { arr[it] > maxVal }
                .forEach { maxVal = arr[it] }
        return maxVal
    }

    override fun onRefresh() {
        // While a request is in flight, the spinner is dismissed and no second load starts.
        if(refresh)
        {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        getData()

    }

    fun getData() {
        val map: MutableMap<String, String> = HashMap()
        map["author"] = authorId
        ApiRequest("/user/author_page").post(map, object : ResponseCallback<OtherPersonObject>() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(d: OtherPersonObject) {
                (findViewById<View>(R.id.lf_reload) as LoadFailView).visibility = View.GONE
                // More pages are expected only if this page returned at least one item.
                hasMore = d.page.items.size != 0
                data = d
                adapter.setData(data)
                adapter.notifyDataSetChanged()
                firstCome = false
            }

            override fun onFinish() {
                super.onFinish()
                refresh = false
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onFailure(error: HttpError?) {
                // After the first success, failures keep the current content and show no reload
                // view.
                if (!firstCome) {
                    return;
                }
                val loadFailView = findViewById<View>(R.id.lf_reload) as LoadFailView
                loadFailView.visibility = View.VISIBLE
                loadFailView.setReloadListener(object : LoadFailView.ReloadListener {
                    override fun onReload() {
                        getData()
                    }
                })
            }
        })

    }

    fun getMoreData() {
        val map: MutableMap<String, String> = HashMap()
        map["author"] = authorId
        // The paging cursor is the lastId of the last item currently held.
        val lastItem = data?.page?.items?.last()?.lastId?:""
        map["last_id"] = lastItem
        ApiRequest("/user/author_page").post(map, object : ResponseCallback<OtherPersonObject>() {
            override fun onSuccess(it: OtherPersonObject) {
                hasMore = it.page.items.size != 0
                // Records the item count before appending, as the base for the insert
                // notification.
                val intValue = data?.page?.items?.size!!
                data?.page?.items?.addAll(it.page.items)
                adapter.setData(data)
                adapter.notifyItemRangeInserted(intValue + 1, it.page.items.size)
            }

            override fun onFinish() {
                super.onFinish()
                refresh = false
            }
        })
    }
}
