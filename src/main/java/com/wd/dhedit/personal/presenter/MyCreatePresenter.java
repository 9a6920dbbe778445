/*
 * Loads the user's works page by page into MyCreateView, like the favourites presenter but with no
 * edit or delete step. A "new" type replaces the list on success, any other type appends to it,
 * and hasMore decides whether more can be loaded. attachView must be called before loadData.
 */
package com.wd.dhedit.personal.presenter;

import com.pb.book.common.net.ApiRequest;
import com.wd.dhedit.personal.bean.CreateObject;
import com.wd.dhedit.personal.viewinterface.MyCreateView;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

/**
 * 加载我的创作，按页
 */
public class MyCreatePresenter {

    private MyCreateView view;

    public void attachView(MyCreateView view) {
        this.view = view;
    }

    public void loadData() {
        final boolean refresh = "new".equals(view.getType());
        Map<String, String> params = new HashMap<>();
        params.put("page", view.getLastParam());
        new ApiRequest("").post(params, new ResponseCallback<CreateObject>() {
            @Override
            public void onSuccess(CreateObject data) {
                if (data == null) {
                    return;
                }
                // The whole page object is passed on, so the view can reach fields beyond the
                // items, such as link.
                view.setCreateObject(data);
                if (refresh) {
                    view.getDataList().clear();
                }
                view.getDataList().addAll(data.items);
                if (data.hasMore == 1) {
                    view.haveLoadMore();
                } else {
                    view.noLoadMore();
                }
                view.notifityDataChanged();
            }

            @Override
            public void onFinish() {
                if (refresh) {
                    view.stopRefresh();
                } else {
                    view.stopLoadMore();
                }
            }
        });
    }
}
