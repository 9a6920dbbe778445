package com.pb.book.novelcomments.viewinterface;

import com.pb.book.bean.Comment;
import com.pb.book.personalcenter.bean.NovelSummary;

import java.util.ArrayList;

/** A chapter's paragraph-talk list as its presenter sees it: paging state, the shared list and the list view's states. */
public interface ParagraphTalkView {
    /** "new" for a refresh, "next" for the next page. */
    String getType();

    String getNovelId();

    String getOrderNum();

    /** Paging cursor: add time of the last comment shown. */
    long getLastTime();

    ArrayList<Comment> getTalkList();

    void setTalkNum(int num);

    void setNovelInfo(NovelSummary novelInfo);

    void notifyDataChanged();

    void scrollToTop();

    void stopRefresh();

    void stopLoadMore();

    void haveLoadMore();

    void noLoadMore();

    void showshowSoftKeyboard();
}
