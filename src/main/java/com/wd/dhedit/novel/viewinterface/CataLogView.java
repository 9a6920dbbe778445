/*
 * Contract the catalog presenter uses to read the novel id and to fill, count and redraw the
 * page's list.
 */
package com.wd.dhedit.novel.viewinterface;

import com.wd.dhedit.novel.bean.CataLogsObject;

import java.util.ArrayList;

/**
 * 目录页
 */
public interface CataLogView {

    void showCount(int count);

    ArrayList<CataLogsObject.CatLog> getList();

    void notification();

    String getNovelId();
}
