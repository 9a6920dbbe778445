/*
 * Shows one week or month board in a ListView and serves as the WeekMonthView its presenter calls.
 * onCreateView builds the adapter with an empty list, registers this view with the presenter and
 * asks for data. The two getters read the page's arguments and give empty text when either is
 * absent. showData swaps in the board's novels.
 */
package com.pb.book.find.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.pb.book.R
import com.pb.book.common.uibase.BaseFragment
import com.pb.book.find.adapter.WeekMonthAdapter
import com.pb.book.find.bean.BoardListBean
import com.pb.book.find.presenter.WeekMonthPresenter
import com.pb.book.find.viewinterface.WeekMonthView

/**
 * One page of SellUpdateActivity: the week or the month board named by its arguments
 * ("weekOrMonth", "sellOrUpdate"), loaded once when the page is created.
 */
class WeekMonthFragement : BaseFragment(), WeekMonthView {
    private lateinit var adapter: WeekMonthAdapter
    private lateinit var progress: View
    private val presenter = WeekMonthPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_week_month, container, false)
        progress = view.findViewById(R.id.pb_loading)
        adapter = WeekMonthAdapter(requireContext(), getFromSellOrUpdate())
        adapter.setList(ArrayList())
        view.findViewById<ListView>(R.id.lv_week_month).adapter = adapter
        // Registered before getData, so any reply has a view to reach.
        presenter.setWeekMonthView(this)
        presenter.getData()
        return view
    }

    override fun getWeekOrMonth(): String = arguments?.getString("weekOrMonth") ?: ""

    override fun getFromSellOrUpdate(): String = arguments?.getString("sellOrUpdate") ?: ""

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showData(bean: BoardListBean?) {
        // A null bean or null novels list clears the rows instead of leaving the old ones.
        adapter.setList(bean?.novels ?: ArrayList())
        adapter.notifyDataSetChanged()
    }
}
