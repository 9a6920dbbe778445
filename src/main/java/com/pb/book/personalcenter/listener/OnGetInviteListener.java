/*
 * Callback that either resets state or delivers an InviteListObject for its detail view.
 */
package com.pb.book.personalcenter.listener;

import com.pb.book.personalcenter.bean.InviteListObject;

public interface OnGetInviteListener {


    public void onReset();

    public void onDetail(InviteListObject object);
}
