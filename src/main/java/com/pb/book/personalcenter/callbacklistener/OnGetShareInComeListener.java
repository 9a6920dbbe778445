package com.pb.book.personalcenter.callbacklistener;

import com.pb.book.personalcenter.bean.ShareRewardInfo;

/** Reply of the share-earnings request. */
public interface OnGetShareInComeListener {
    void onSuccess(ShareRewardInfo bean);
}
