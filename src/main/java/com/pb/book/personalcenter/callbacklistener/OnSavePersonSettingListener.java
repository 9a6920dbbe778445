package com.pb.book.personalcenter.callbacklistener;

/** Reply of the request that saves the user's profile. */
public interface OnSavePersonSettingListener {
    void onSuccess();

    void onFail();
}
