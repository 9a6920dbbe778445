/*
 * Callback that reports a payment result as either a UrlResult or a cancellation.
 */
package com.pb.book.personalcenter.listener;

import com.pb.book.personalcenter.bean.LinkObject;

public interface OnPayListener {
    void onPaySuccess(LinkObject urlResult);  //结果回调

    void onPayCancelled(); //取消回调
}
