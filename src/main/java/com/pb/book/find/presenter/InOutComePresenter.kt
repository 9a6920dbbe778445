/*
 * Loads paged purchase-history lists into an InOutComeView. getDataList asks InOutComeModel for a
 * page, and the model answers through onSuccess and then end. Load mode "new" requests from id "0"
 * and replaces the view's list; any other mode requests after the view's last id and appends.
 * inOutComeView must be set before any call, or the !! calls throw.
 */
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
        if (inOutComeView!!.getLoadMode() == "new") {
            model.getDataList(inOutComeView!!.getType(), inOutComeView!!.getLoadMode(), "0", this)
        } else {
            model.getDataList(inOutComeView!!.getType(), inOutComeView!!.getLoadMode(), inOutComeView!!.getLastId(), this)
        }
    }

    override fun onSuccess(purchaseHistoryObject: PurchaseHistoryObject?) {
        if (purchaseHistoryObject != null) {
            if (inOutComeView!!.getLoadMode() == "new") {
                // Only cleared once a non-null response arrives, so a failed refresh keeps the old
                // rows.
                inOutComeView!!.getDataList().clear()
                if (purchaseHistoryObject.list != null && purchaseHistoryObject.list.size > 0) {
                    inOutComeView!!.getDataList().addAll(purchaseHistoryObject.list)
                    inOutComeView?.haveLoadMore()
                } else {
                    inOutComeView?.disableLoadMore()
                }
            } else {
                if (purchaseHistoryObject.list != null && purchaseHistoryObject.list.size > 0) {
                    inOutComeView!!.getDataList().addAll(purchaseHistoryObject.list)
                } else {
                    // An empty or missing page turns paging off; only a non-empty "new" page turns
                    // it back on.
                    inOutComeView?.disableLoadMore()
                }
            }
            inOutComeView!!.notifityDataChanged()
        }
    }

    /**
     * Runs after a request finishes and stops the indicator that matches the load mode.
     */
    override fun end() {
        if (inOutComeView!!.getLoadMode() == "new") {
            inOutComeView!!.stopRefresh()
        } else {
            inOutComeView!!.stopLoadMore()
        }
    }
}
