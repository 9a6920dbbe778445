/*
 * View contract for a settings screen that supplies book, price, currency and timestamp values,
 * reports login state, clears cache, and receives a UrlResult on success.
 */
package com.pb.book.personalcenter.view;

import com.pb.book.personalcenter.bean.LinkObject;

public interface PersonalSettingView {
    String getBookTitle();

    void hideDialog();

    void showDialog();

    void onSuccess(LinkObject urlResult);

    String getPriceText();

    void clearCache();

    String getDesc();

    String getCurrency();

    String getUnit();

    void showLoading();

    boolean isLogin();

    String getPriceUnit();

    long getTimestamp();
}
