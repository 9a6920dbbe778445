/*
 * Contract for a comment-square screen: a presenter drives its loading, refresh, error and paging
 * UI through it and reads back the novel id, user id and current comment list.
 */
package com.pb.book.find.callback;

import com.pb.book.find.bean.CommentSquareItem;
import com.pb.book.find.bean.CommentSquareList;

import java.util.ArrayList;

public interface CommentSquareView {
    void showLoading();
    void hideLoading();
    void onRefreshComplete();
    void showError(String error);
    void refreshList();
    void addReply(CommentSquareList.ReplyInfo reAddInfo);
    String getNovelId();
    ArrayList<CommentSquareItem> getCommentList();
    void loadMore();
    String getUserId();
    void submitComment(String content, String uid, String novelId, String replyId);
}
