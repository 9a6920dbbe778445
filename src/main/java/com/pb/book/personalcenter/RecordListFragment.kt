/*
 * Holds the shared list state for the financial-record pages: the rows, one XListView, and a
 * loading flag that lets only one request run at a time. onRefresh and onLoadMore set the flag and
 * call load. The subclass answers with onLoaded for each page and must call onEnd once the request
 * is over; otherwise every later refresh and load-more is ignored. The first refresh starts from
 * onCreateView.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.common.uibase.BaseFragment

/**
 * 财务记录各页的共同部分：一个可下拉刷新、上拉加载的列表，每行标题、说明、时间和金额。
 * 子类只负责请求（refresh 为 true 时从头取）并把结果交给 onLoaded。
 */
abstract class RecordListFragment : BaseFragment(), XListView.IXListViewListener {

    /** One row: title, second line, time text and amount text. */
    class Row(val title: String, val subtitle: String, val time: String, val amount: String)

    protected val rows = ArrayList<Row>()
    private lateinit var listView: XListView
    /**
     * Set before load and cleared only by onEnd. A pull made while a request is running is
     * dropped, not queued.
     */
    private var loading = false
    private val adapter = RowAdapter()

    protected abstract fun load(refresh: Boolean)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_record_list, container, false)
        listView = view.findViewById(R.id.lv_record)!!
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(true)
        listView.setXListViewListener(this)
        listView.adapter = adapter
        val emptyView = view.findViewById<TextView>(R.id.tv_record_empty)!!
        emptyView.text = "暂无记录"
        listView.emptyView = emptyView
        // Starts the first page each time the view is created, so a recreated view fetches its
        // list again.
        onRefresh()
        return view
    }

    override fun onRefresh() {
        if (!loading) {
            loading = true
            load(true)
        }
    }

    override fun onLoadMore() {
        if (!loading) {
            loading = true
            load(false)
        }
    }

    /** Puts a page in the list; [hasMore] says whether a further page can be asked for. */
    protected fun onLoaded(refresh: Boolean, page: List<Row>, hasMore: Boolean) {
        // A refresh replaces the whole list; a load-more appends to it.
        if (refresh) {
            rows.clear()
        }
        rows.addAll(page)
        // When hasMore is false the pull-up footer stays off until a later page reports more.
        listView.setPullLoadEnable(hasMore)
        adapter.notifyDataSetChanged()
    }

    /** Ends the refresh or load-more state after a request, answered or failed. */
    protected fun onEnd(refresh: Boolean) {
        loading = false
        if (refresh) {
            // Only the matching state is stopped, so refresh must be the same value the request
            // was started with.
            listView.stopRefresh(true)
        } else {
            listView.stopLoadMore()
        }
    }

    private inner class RowAdapter : BaseAdapter() {
        override fun getCount(): Int = rows.size

        override fun getItem(position: Int): Any = rows[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Recycled rows are reused and every text is set again, so no value from an earlier
            // row stays visible.
            val view = convertView ?: LayoutInflater.from(parent!!.context).inflate(R.layout.item_record, parent, false)
            val row = rows[position]
            view.findViewById<TextView>(R.id.tv_record_title)!!.text = row.title
            view.findViewById<TextView>(R.id.tv_record_subtitle)!!.text = row.subtitle
            view.findViewById<TextView>(R.id.tv_record_time)!!.text = row.time
            view.findViewById<TextView>(R.id.tv_record_amount)!!.text = row.amount
            return view
        }
    }
}
