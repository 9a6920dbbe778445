package com.pb.book.find.viewinterface

import com.pb.book.personalcenter.bean.PurchaseHistoryObject

/** The income/expense record screen as its presenter drives it. */
interface InOutComeView {
    /** "new" for a refresh, "next" for the next page. */
    fun getLoadMode(): String
    fun getDataList(): ArrayList<PurchaseHistoryObject.PurchaseHistoryItem>
    fun stopRefresh()
    fun stopLoadMore()
    fun notifityDataChanged()
    fun haveLoadMore()
    fun disableLoadMore()
    fun getLastId(): String
    /** The record template (financial type) shown. */
    fun getType(): String
}
