package com.pb.book.find.viewinterface

import com.pb.book.find.bean.ReplyRmindBean

/** The reply-remind screen as its presenter drives it. */
interface ReplyRemindView {
    fun getList(): ArrayList<ReplyRmindBean>
    /** "new" for a refresh, "next" for the next page. */
    fun getRefreshType(): String
    fun stopLoadMore()
    fun stopRefresh()
    fun noLoadMore()
    fun haveLoadMore()
    fun notifityDataChanged()
    fun getLastLoadParameter(): String
}
