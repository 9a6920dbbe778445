/*
 * View contract for comment entry: reads the text, submits it, clears input and receives the added
 * comment.
 */
package com.pb.book.personalcenter.view;

import com.pb.book.bean.Comment;

public interface CommentInputView {
    void onCancel();

    void onStart();

    void onCommentAdded(Comment comment);

    String getCommentText();

    void clearInput();

    void submit();
}
