package com.pb.book.personalcenter.viewinterface;

import com.pb.book.personalcenter.bean.CommentPageObject;

/** The personal page as its presenter sees it. */
public interface PersonalView {
    void showLoading();

    void hideLoading();

    /** Whose page this is: the given user, else the signed-in one. */
    String getOtherId();

    /** Local path of the picture chosen as the new avatar. */
    String getUpdatePhotoUrl();

    void stopRefresh();

    void showData(CommentPageObject data);

    /** The avatar was uploaded. */
    void updateSuccess();

    /** The profile (the author introduction) was saved. */
    void updateIntroSuccess();
}
