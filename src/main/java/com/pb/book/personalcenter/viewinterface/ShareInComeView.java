package com.pb.book.personalcenter.viewinterface;

import com.pb.book.personalcenter.bean.ShareRewardInfo;

/** The share-earnings screen as its presenter sees it. */
public interface ShareInComeView {
    void showData(ShareRewardInfo shareIncome);
}
