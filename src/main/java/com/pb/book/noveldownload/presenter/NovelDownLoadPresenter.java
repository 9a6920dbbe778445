/*
 * Runs the batch-download dialog through NovelDownLoadModel. loadDownloadInfo fetches the starting
 * data. refreshCount prices the chapter count currently chosen. pay charges for that count, then
 * either asks the user to top up or starts the download. attachView must come first, because every
 * method reads the novel id, order number and count from the view.
 */
package com.pb.book.noveldownload.presenter;

import com.pb.book.noveldownload.NovelDownLoadManager;
import com.pb.book.noveldownload.callback.DownloadInfoCallback;
import com.pb.book.noveldownload.callback.PurchaseInfoCallback;
import com.pb.book.noveldownload.callback.SelectionListener;
import com.pb.book.noveldownload.model.DownloadInfo;
import com.pb.book.noveldownload.model.PayDetailInfo;
import com.pb.book.noveldownload.model.PurchaseInfo;
import com.pb.book.noveldownload.model.NovelDownLoadModel;
import com.pb.book.noveldownload.viewinterface.NovelDownLoadView;

/**
 * 批量下载：加载下载信息、计算价格、购买后开始下载
 */
public class NovelDownLoadPresenter {
    private final NovelDownLoadModel model = new NovelDownLoadModel();
    private NovelDownLoadView view;

    public void attachView(NovelDownLoadView view) {
        this.view = view;
    }

    public void loadDownloadInfo() {
        model.getDownLoadInitBean(view.getOrderNum(), view.getNovelId(), new DownloadInfoCallback() {
            @Override
            public void onDownloadInfoLoaded(DownloadInfo downloadInfo) {
                view.initSuccess();
                view.setInitBean(downloadInfo);
            }
        });
    }

    /**
     * The count is captured before the request so a late reply can be matched. If a request is
     * made for 10 and the user moves to 20, the reply for 10 is ignored.
     */
    public void refreshCount() {
        final String downLoadNum = view.getDownLoadNum();
        view.countIng();
        model.getDownLoadCountBean(view.getOrderNum(), view.getNovelId(), downLoadNum, new SelectionListener() {
            @Override
            public void onCountSelected(int count) {
                // This callback ends in countFail, and only when the chosen count still matches
                // the one requested.
                if (downLoadNum.equals(view.getDownLoadNum())) {
                    view.countFail();
                }
            }

            @Override
            public void onDetailSelected(PayDetailInfo payDetailInfo, int count) {
                // 只采用最近一次选择的计算结果
                if (downLoadNum.equals(view.getDownLoadNum())) {
                    view.setCountBean(payDetailInfo);
                    view.countDone();
                }
            }
        });
    }

    public void pay() {
        model.charging(view.getOrderNum(), view.getNovelId(), view.getDownLoadNum(), new PurchaseInfoCallback() {
            @Override
            public void onPurchaseInfoLoaded(PurchaseInfo purchaseInfo) {
                // When showPay is 1, the view gets the remaining-sum text to pay first. Any other
                // value starts downloading purchaseList through the shared NovelDownLoadManager
                // and reports success.
                if (purchaseInfo.showPay == 1) {
                    view.chargingDoneToPay(purchaseInfo.remainingSumText);
                } else {
                    NovelDownLoadManager.Companion.getInstance().startDownLoad(purchaseInfo.purchaseList, view.getNovelId());
                    view.chargingSuccess();
                }
            }
        });
    }
}
