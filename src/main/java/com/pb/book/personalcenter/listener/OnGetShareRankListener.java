/*
 * Callback that delivers a loaded share rank list to its caller.
 */
package com.pb.book.personalcenter.listener;

import com.pb.book.personalcenter.bean.ShareRankList;

public interface OnGetShareRankListener {

    void onRankLoaded(ShareRankList rankList);
}
