package com.pb.book.personalcenter.viewinterface;

import com.pb.book.personalcenter.bean.MessageItem;

import java.util.ArrayList;

/** A system-message list (messages or interactions) as its presenter sees it. */
public interface SystemMessageView {
    /** "new" for a refresh, "next" for the next page. */
    String getRefreshOrLoad();

    /** Paging cursor: id of the last message shown. */
    String getLastId();

    ArrayList<MessageItem> getAdapterList();

    void notifyDataChange();

    void stopRefresh();

    void stopLoadMore();

    /** The server sent a text instead of a list: shown to a user who must log in first. */
    void onUnlogin(String unLoginText);
}
