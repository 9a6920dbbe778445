package com.pb.book.novelcomments.callbacklistener;

import com.pb.book.bean.CommentList;

/** Reply of the paragraph-talk request; end() comes after every request, answered or failed. */
public interface GetParagraphListListener {
    void onSuccess(CommentList list);

    void end();
}
