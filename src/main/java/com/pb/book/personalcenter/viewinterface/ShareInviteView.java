package com.pb.book.personalcenter.viewinterface;

import com.pb.book.personalcenter.bean.InviteListObject;

import java.util.ArrayList;

/** The invite-record list as its presenter sees it: paging state, the shared list and the list view's states. */
public interface ShareInviteView {
    /** "new" for a refresh, "next" for the next page. */
    String getType();

    ArrayList<InviteListObject.InviteItem> getDataList();

    /** Paging cursor: id of the last item loaded. */
    String getLastTime();

    void stopRefresh();

    void stopLoadMore();

    void notifityDataChanged();

    void noLoadMore();

    void haveLoadMore();
}
