package com.pb.book.personalcenter.callbacklistener;

/** Reply of the avatar upload made from the personal page. */
public interface OnUpdatePhotoListener {
    void updateSuccess();

    void updateFail();
}
