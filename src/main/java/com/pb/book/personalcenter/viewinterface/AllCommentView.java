package com.pb.book.personalcenter.viewinterface;

import com.pb.book.personalcenter.bean.CommentPageObject;

import java.util.ArrayList;

/** A person's comment list as its presenter sees it: paging state, the shared list and the list view's states. */
public interface AllCommentView {
    ArrayList<CommentPageObject.CommentItem> getList();

    /** "new" for a refresh, "next" for the next page. */
    String getRefreshType();

    /** Paging cursor: add time of the last item loaded. */
    String getLastLoadParameter();

    String getType();

    String getPersonalId();

    void stopRefresh();

    void stopLoadMore();

    void noLoadMore();

    void haveLoadMore();

    void notifityDataChanged();
}
