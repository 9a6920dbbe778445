/*
 * Callback for loading purchase-history records: one method signals a refresh, the other delivers
 * the loaded history object.
 */
package com.pb.book.find.listener;

import com.pb.book.personalcenter.bean.PurchaseHistoryObject;

public interface GetInOutComeListener {
    void onRefresh();
    void onLoaded(PurchaseHistoryObject comeObject);
}
