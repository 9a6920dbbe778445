/*
 * The favourites screen as its presenter sees it. The presenter reads the type, page number and
 * selected ids, edits the list from getDataList in place, and then calls notifityDataChanged to
 * redraw.
 */
package com.wd.dhedit.personal.viewinterface;

import com.wd.dhedit.main.bean.NovelObject;
import com.wd.dhedit.personal.bean.CollectObject;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public interface MyCollectView {

    /** "new" 刷新，"next" 加载更多 */
    String getType();

    ArrayList<NovelObject> getDataList();

    void stopRefresh();

    void stopLoadMore();

    void notifityDataChanged();

    /** 要加载的页码 */
    String getLastParam();

    void noLoadMore();

    void haveLoadMore();

    void setCreateObject(CollectObject createObject);

    /** 选中要删除的作品 id */
    ArrayList<String> getDelete();

    /** 删除后列表空了 */
    void deleteEndAndNoData();

    void showEdit();

    void hideEdit();

    /** 加载失败 */
    void getCollectFail();
}
