package com.pb.book.find.callback;

import com.pb.book.find.bean.CommentBean;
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
    ArrayList<CommentBean> getCommentList();
    void loadMore();
    String getUserId();
    void submitComment(String content, String uid, String novelId, String replyId);
}
