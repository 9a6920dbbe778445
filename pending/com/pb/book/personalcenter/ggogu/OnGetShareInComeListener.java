/*
 * Callback that hands over a selected share income record for its detail view.
 */
package com.pb.book.personalcenter.ggogu;

import com.pb.book.personalcenter.bean.ShareIncome;

public interface OnGetShareInComeListener {
    void onItemSelected(ShareIncome item);//分享收入详情
}
