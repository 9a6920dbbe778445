/*
 * Callback that hands loaded purchase info back to its caller.
 */
package com.pb.book.noveldownload.callback;

import com.pb.book.noveldownload.model.PurchaseInfo;

public interface PurchaseInfoCallback {
    void onPurchaseInfoLoaded(PurchaseInfo purchaseInfo);
}
