package com.pb.book.personalcenter.callbacklistener;

import com.pb.book.personalcenter.bean.CommentPageObject;

/** Reply of the personal-page request. */
public interface OnGetPersonalListener {
    void onSuccess(CommentPageObject data);

    void onFail();
}
