/*
 * Callback pair that starts a request and clears the loading page.
 */
package com.pb.book.personalcenter.listener;

public interface OnLoadingListener {
    //去请求
    public void onLoading();

    //重置Loading页面
    public void onCleared();
}
