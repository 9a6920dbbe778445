/*
 * Contract the comment presenter relies on. It reads the type, novel id and last id, fills
 * getDataList in place, and toggles the paging and refresh indicators.
 */
package com.wd.dhedit.novel.viewinterface;

import com.wd.dhedit.novel.bean.Comment;
import com.wd.dhedit.novel.bean.CommentsObject;

import java.util.ArrayList;

/**
 * 作品评论页
 */
public interface CommentView {

    /** "new" 刷新，"next" 加载更多 */
    String getType();

    ArrayList<Comment> getDataList();

    void stopLoadMore();

    void stopRefresh();

    void notifityDataChanged();

    /** 加载更多时带上的参数（最后一条评论的 id） */
    String getLastParam();

    void noLoadMore();

    void haveLoadMore();

    void setComments(CommentsObject commentsObject);

    String getNovelId();
}
