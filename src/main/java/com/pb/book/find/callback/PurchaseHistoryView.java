/*
 * Contract for a purchase-history screen that a presenter switches between loading, empty and
 * paged states, while reading back its title, order id and time values.
 */
package com.pb.book.find.callback;

import com.pb.book.personalcenter.bean.PurchaseHistoryObject;

import java.util.ArrayList;

public interface PurchaseHistoryView {
    void showLoading();
    void hideLoading();
    String getTitle();
    String getOrderId();
    String getTime();
    void refreshHistory();
    void showEmpty();
    void loadMore();
    ArrayList<PurchaseHistoryObject.PurchaseHistoryItem> getHistoryItems();
}
