/*
 * View callback that receives a loaded share income record to display.
 */
package com.pb.book.personalcenter.view;

import com.pb.book.personalcenter.bean.MoneyEventItem;

/**
 * 分享收入记录回调函数
 */
public interface ShareInComeView {
    public void bindIncome(MoneyEventItem income);
}
