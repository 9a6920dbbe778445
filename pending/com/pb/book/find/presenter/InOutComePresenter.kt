package com.pb.book.find.presenter

import android.content.Context
import com.pb.book.find.callbacklistener.GetInOutComeListener
import com.pb.book.find.viewinterface.InOutComeView
import com.pb.book.find.model.InOutComeModel
import com.pb.book.personalcenter.bean.PurchaseHistoryObject

class InOutComePresenter : GetInOutComeListener {

    var inOutComeView: InOutComeView? = null
    var model: InOutComeModel
    var context: Context? = null

    init {
        model = InOutComeModel()
    }

    fun getDataList() {
        if (inOutComeView!!.getType() == "new") {
            model.getDataList(inOutComeView!!.getTemplete(), inOutComeView!!.getType(), "0", this)
        } else {
            model.getDataList(inOutComeView!!.getTemplete(), inOutComeView!!.getType(), inOutComeView!!.getLastId(), this)
        }
    }

    override fun onSuccess(purchaseHistoryObject: PurchaseHistoryObject?) {
        if (purchaseHistoryObject != null) {
            if (inOutComeView!!.getType() == "new") {
                inOutComeView!!.getDataList().clear()
                if (purchaseHistoryObject.list != null && purchaseHistoryObject.list.size > 0) {
                    inOutComeView!!.getDataList().addAll(purchaseHistoryObject.list)
                    inOutComeView?.refreshList()
                } else {
                    inOutComeView?.showEmpty()
                }
            } else {
                if (purchaseHistoryObject.list != null && purchaseHistoryObject.list.size > 0) {
                    inOutComeView!!.getDataList().addAll(purchaseHistoryObject.list)
                } else {
                    inOutComeView?.showEmpty()
                }
            }
            inOutComeView!!.finishLoad()
        }
    }

    override fun end() {
        if (inOutComeView!!.getType() == "new") {
            inOutComeView!!.finishRefresh()
        } else {
            inOutComeView!!.finishLoadMore()
        }
    }
}
