/*
 * Callback that requests a retry or delivers a selected CommentPageObject.
 */
package com.pb.book.personalcenter.listener;

import com.pb.book.personalcenter.bean.CommentPageObject;

public interface OnGetCommentPageListener {
    public void onRetry();

    public void onSelected(CommentPageObject item);
}
