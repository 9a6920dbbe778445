/*
 * View contract for a payment screen that binds a CommentPageObject, shows loading or retry
 * states, and reports payment completion.
 */
package com.pb.book.personalcenter.view;

import com.pb.book.personalcenter.bean.CommentPageObject;

public interface PayInfoView {
    String getAddress();

    void refresh();

    void bindItem(CommentPageObject item);

    void showRetry();

    void hideRetry();

    String getPayTitle();

    void showLoading();

    void onPayComplete();
}
