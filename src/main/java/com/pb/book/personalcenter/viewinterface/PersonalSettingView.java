package com.pb.book.personalcenter.viewinterface;

import com.pb.book.personalcenter.bean.PictureInfo;

/** The profile-settings screen as its presenter sees it: the edited values and the save results. */
public interface PersonalSettingView {
    void showLoading();

    void hideLoading();

    String getProvince();

    String getCity();

    /** Avatar: a local path before upload, the uploaded URL after. */
    String getPhotoUrl();

    boolean isPhotoChanged();

    String getUserName();

    /** Sex as the digits the server takes ("0", "1", "2"). */
    String getSex();

    /** Birthday in seconds. */
    long getBirth();

    String getIntro();

    void showSuccess();

    void showFail();

    void showPhoto(PictureInfo bean);
}
