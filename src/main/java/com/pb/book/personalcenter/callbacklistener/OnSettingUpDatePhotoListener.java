package com.pb.book.personalcenter.callbacklistener;

import com.pb.book.personalcenter.bean.PictureInfo;

/** Reply of the avatar upload made from the profile settings: the uploaded picture. */
public interface OnSettingUpDatePhotoListener {
    void onUpdateSuccess(PictureInfo bean);

    void onUpdateFail();
}
