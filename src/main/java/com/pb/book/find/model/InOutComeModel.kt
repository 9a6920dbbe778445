package com.pb.book.find.model

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.find.callbacklistener.GetInOutComeListener
import com.pb.book.personalcenter.bean.PurchaseHistoryObject
import platform.http.callback.ResponseCallback

class InOutComeModel {

    fun getDataList(
        financial_type: String,
        type: String,
        last_id: String,
        listener: GetInOutComeListener
    ) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["last_time"] = last_id
        map["financial_type"] = financial_type
        map["userid"] = AccountManager.getInstance().getUserId()
        map["token"] = AccountManager.getInstance().getToken()
        ApiRequest("").post(map, InOutComeHandler(listener))
    }

    class InOutComeHandler(private val listener: GetInOutComeListener) :
        ResponseCallback<PurchaseHistoryObject>() {

        override fun onSuccess(history: PurchaseHistoryObject) {
            listener.onSuccess(history)
        }

        override fun onFinish() {
            super.onFinish()
            listener.end()
        }
    }
}
