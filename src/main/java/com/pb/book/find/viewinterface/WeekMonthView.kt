package com.pb.book.find.viewinterface

import com.pb.book.find.bean.BoardListBean

/** One page (week or month) of a sell/update board as its presenter drives it. */
interface WeekMonthView {
    /** SellUpdateActivity.WEEK or SellUpdateActivity.MONTH. */
    fun getWeekOrMonth(): String
    /** The board name ("sell", "update", ...). */
    fun getFromSellOrUpdate(): String
    fun hideProgress()
    fun showData(bean: BoardListBean?)
}
