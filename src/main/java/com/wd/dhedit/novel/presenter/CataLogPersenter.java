/*
 * Loads a work's catalog and writes it into the view's own list. attachView must come first.
 * loadData reads the novel id from the view and, on success, replaces the list contents, shows the
 * total and asks the view to redraw.
 */
package com.wd.dhedit.novel.presenter;

import com.pb.book.common.net.ApiRequest;
import com.wd.dhedit.novel.bean.CataLogsObject;
import com.wd.dhedit.novel.viewinterface.CataLogView;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

/**
 * 加载作品目录
 */
public class CataLogPersenter {

    private CataLogView view;

    public void attachView(CataLogView view) {
        this.view = view;
    }

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("dnovel_id", view.getNovelId());
        new ApiRequest("").post(params, new ResponseCallback<CataLogsObject>() {
            @Override
            public void onSuccess(CataLogsObject data) {
                // A null body leaves the current list and count untouched.
                if (data == null) {
                    return;
                }
                view.getList().clear();
                view.getList().addAll(data.items);
                view.showCount(data.total);
                view.notification();
            }
        });
    }
}
