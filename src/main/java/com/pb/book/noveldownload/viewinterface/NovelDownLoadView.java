/*
 * What the batch-download presenter reads from the dialog (novel id, order number, chosen count)
 * and reports back to it: loading, pricing and charging outcomes.
 */
package com.pb.book.noveldownload.viewinterface;

import com.pb.book.noveldownload.model.DownloadInfo;
import com.pb.book.noveldownload.model.PayDetailInfo;

/**
 * 批量下载弹窗
 */
public interface NovelDownLoadView {
    String getNovelId();

    String getOrderNum();

    String getDownLoadNum();

    void countIng();

    void countDone();

    void countFail();

    void setInitBean(DownloadInfo downloadInfo);

    void setCountBean(PayDetailInfo payDetailInfo);

    void initSuccess();

    void chargingSuccess();

    /**
     * asset is the remaining-sum text the presenter passes when payment must come first.
     */
    void chargingDoneToPay(String asset);
}
