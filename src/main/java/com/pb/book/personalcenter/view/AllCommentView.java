/*
 * View contract for a comment list screen: it hands out its comment list and share title, text,
 * URL and id, and shows loading, empty and refreshed states.
 */
package com.pb.book.personalcenter.view;

import com.pb.book.personalcenter.bean.CommentPageObject;

import java.util.ArrayList;

public interface AllCommentView {
    void showEmpty();

    ArrayList<CommentPageObject.CommentItem> getCommentList();

    String getShareTitle();

    void hideLoading();

    String getShareUrl();

    void showLoading();

    void refresh();

    String getShareContent();

    void dismissDialog();

    String getShareId();
}
