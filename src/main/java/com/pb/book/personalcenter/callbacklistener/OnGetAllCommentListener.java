package com.pb.book.personalcenter.callbacklistener;

import com.pb.book.personalcenter.bean.CommentListObject;

/** Reply of the comment-list request; end() comes after every request, answered or failed. */
public interface OnGetAllCommentListener {
    void onSuccess(CommentListObject data);

    void end();
}
