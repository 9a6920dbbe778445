/*
 * Callback that reports a payment result as either a UrlResult or a cancellation.
 */
package com.pb.book.personalcenter.ggogu;

import com.pb.book.personalcenter.bean.UrlResult;

public interface OnPayListener {
    void onPaySuccess(UrlResult urlResult);  //结果回调

    void onPayCancelled(); //取消回调
}
