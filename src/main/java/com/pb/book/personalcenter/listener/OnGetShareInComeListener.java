/*
 * Callback that hands over a selected share income record for its detail view.
 */
package com.pb.book.personalcenter.listener;

import com.pb.book.personalcenter.bean.MoneyEventItem;

public interface OnGetShareInComeListener {
    void onItemSelected(MoneyEventItem item);//分享收入详情
}
