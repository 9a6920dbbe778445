package com.pb.book.find.callbacklistener

import com.pb.book.personalcenter.bean.PurchaseHistoryObject

/** Result of an income/expense page request; end comes after every request, whatever its outcome. */
interface GetInOutComeListener {
    fun onSuccess(purchaseHistoryObject: PurchaseHistoryObject?)
    fun end()
}
