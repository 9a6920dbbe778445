package com.pb.book.personalcenter.callbacklistener;

import com.pb.book.personalcenter.bean.InviteListObject;

/** Reply of the invite-record request; end() comes after every request, answered or failed. */
public interface OnGetShareInviteListener {
    void onSuccess(InviteListObject data);

    void end();
}
