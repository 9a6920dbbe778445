/*
 * Screen contract for a reply-reminder list with loading, refresh, empty and load-more states,
 * plus the novel id, content and backing list.
 */
package com.pb.book.find.callback;

import com.pb.book.find.bean.ReplyRmindBean;

import java.util.ArrayList;

public interface ReplyRemindView {
    String getNovelId();
    void showLoading();
    void hideLoading();
    void onRefreshComplete();
    void showEmpty();
    void onLoadMore();
    ArrayList<ReplyRmindBean> getReplyRemindList();
    String getContent();
}
