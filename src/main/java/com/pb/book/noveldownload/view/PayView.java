/*
 * Contract for a payment screen. It shows download and pay details, returns the texts it displays,
 * and handles loading, messages, refreshing and dismissal.
 */
package com.pb.book.noveldownload.view;

import com.pb.book.noveldownload.model.DownloadInfo;
import com.pb.book.noveldownload.model.PayDetailInfo;

public interface PayView {
    void showPayDetail(PayDetailInfo payInfo);
    void openPaySchema();
    String getPriceText();
    String getDiscountText();
    String getRemainingText();
    void showDownloadInfo(DownloadInfo downloadInfo);
    void refresh();
    void showLoading();
    void hideLoading();
    void showMessage(String message);
    void dismiss();


}
