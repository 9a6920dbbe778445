/*
 * Fetches the week or month board for the view and passes the result back to it. setWeekMonthView
 * must be called before getData, because weekMonthView is lateinit and the callbacks also use it.
 * getData creates a new model on each call.
 */
package com.pb.book.find.presenter

import com.pb.book.find.SellUpdateActivity
import com.pb.book.find.bean.BoardListBean
import com.pb.book.find.callbacklistener.OnGetWeekOrMonthListener
import com.pb.book.find.model.WeekMonthModel
import com.pb.book.find.viewinterface.WeekMonthView

/**
 * 周月推荐的逻辑
 */
class WeekMonthPresenter: OnGetWeekOrMonthListener {

    private lateinit var model: WeekMonthModel //M层
    private lateinit var weekMonthView: WeekMonthView //V层


    fun setWeekMonthView(weekMonthView: WeekMonthView) {
        this.weekMonthView = weekMonthView
    }

    /*发送请求*/
    fun getData() {
        model = WeekMonthModel()
        /*1周  2 月*/
        val tab = if (weekMonthView.getWeekOrMonth().equals(SellUpdateActivity.WEEK)) 1 else 2
        model.getData(weekMonthView.getFromSellOrUpdate(), tab, this)
    }

    override fun onSuccess(bean: BoardListBean?) {
        weekMonthView.hideProgress()
        weekMonthView.showData(bean)
    }

    /**
     * On failure the progress is hidden and no data is shown.
     */
    override fun fail() {
        weekMonthView.hideProgress()
    }

}
