/*
 * The works screen as its presenter sees it: the list from getDataList is edited in place, so
 * changes show only if it is the list the adapter displays.
 */
package com.wd.dhedit.personal.viewinterface;

import com.wd.dhedit.main.bean.NovelObject;
import com.wd.dhedit.personal.bean.CreateObject;

import java.util.ArrayList;

/**
 * 我的创作
 */
public interface MyCreateView {

    /** "new" 刷新，"next" 加载更多 */
    String getType();

    ArrayList<NovelObject> getDataList();

    void stopLoadMore();

    void stopRefresh();

    void notifityDataChanged();

    /** 要加载的页码 */
    String getLastParam();

    void noLoadMore();

    void haveLoadMore();

    void setCreateObject(CreateObject createObject);
}
