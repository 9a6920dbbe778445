package com.pb.book.find.callbacklistener

import com.pb.book.find.bean.BoardListBean

/** Result of a week or month board request. */
interface OnGetWeekOrMonthListener {
    fun onSuccess(bean: BoardListBean?)
    fun fail()
}
