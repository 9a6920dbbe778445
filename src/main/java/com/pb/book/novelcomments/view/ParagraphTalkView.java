/*
 * Contract for a paragraph comment screen: loading, empty, failure, refresh and like callbacks it
 * receives, plus getters it supplies for the comment id, reply id, text, time and comment list.
 */
package com.pb.book.novelcomments.view;

import com.pb.book.bean.Comment;
import com.pb.book.personalcenter.bean.NovelSummary;

import java.util.ArrayList;

public interface ParagraphTalkView {

    void showLoading();

    void hideLoading();

    void setCommentNum(int num);

    void onCommentEmpty();

    void onRefreshEnd();

    void onLikeRequested();

    void onLikeChanged();

    void addComment(NovelSummary summary);

    void onLoadFailed();

    long getCommentId();

    String getReplyId();

    String getCommentText();

    String getCommentTime();

    ArrayList<Comment> getComments();
}
