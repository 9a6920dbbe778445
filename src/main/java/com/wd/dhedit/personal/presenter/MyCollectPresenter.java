/*
 * Drives the favourites screen through MyCollectView, so attachView must come first. loadData
 * posts the page number from getLastParam. On success it clears the list only on a "new" refresh,
 * appends the page and sets the load-more state from hasMore. It then shows the edit button only
 * while the list has items. deleteSelected sends the chosen ids and drops them from the list once
 * the server accepts.
 */
package com.wd.dhedit.personal.presenter;

import android.text.TextUtils;

import com.pb.book.common.net.ApiRequest;
import com.wd.dhedit.main.bean.NovelObject;
import com.wd.dhedit.personal.bean.CollectObject;
import com.wd.dhedit.personal.viewinterface.MyCollectView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import platform.http.callback.HttpCallback;
import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;

/**
 * 加载我的收藏（按页），删除选中的收藏
 */
public class MyCollectPresenter {

    private MyCollectView view;

    public void attachView(MyCollectView view) {
        this.view = view;
    }

    public void loadData() {
        // Read once before the request, so the callbacks that run later stop the same control that
        // began this load.
        final boolean refresh = "new".equals(view.getType());
        Map<String, String> params = new HashMap<>();
        params.put("page", view.getLastParam());
        new ApiRequest("").post(params, new ResponseCallback<CollectObject>() {
            @Override
            public void onSuccess(CollectObject data) {
                if (data == null) {
                    return;
                }
                view.setCreateObject(data);
                // Clearing on the reply rather than before the request keeps the old list on
                // screen while a refresh is pending and when it fails.
                if (refresh) {
                    view.getDataList().clear();
                }
                view.getDataList().addAll(data.items);
                if (data.hasMore == 1) {
                    view.haveLoadMore();
                } else {
                    view.noLoadMore();
                }
                if (view.getDataList().isEmpty()) {
                    view.hideEdit();
                } else {
                    view.showEdit();
                }
                view.notifityDataChanged();
            }

            @Override
            protected void onFailure(HttpError error) {
                view.getCollectFail();
            }

            @Override
            public void onFinish() {
                // Ends the refresh or load-more spinner that this load started.
                if (refresh) {
                    view.stopRefresh();
                } else {
                    view.stopLoadMore();
                }
            }
        });
    }

    public void deleteSelected() {
        if (view.getDelete().isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Ids go comma-joined in one field; e.g. selected ids 3 and 7 give "3,7".
        params.put("book_ids", TextUtils.join(",", view.getDelete()));
        new ApiRequest("").post(params, new HttpCallback() {
            @Override
            public void onSuccess() {
                // Removing through the iterator avoids the ConcurrentModificationException a
                // for-each loop would throw when the list shrinks.
                Iterator<NovelObject> iterator = view.getDataList().iterator();
                while (iterator.hasNext()) {
                    if (view.getDelete().contains(iterator.next().bookId)) {
                        iterator.remove();
                    }
                }
                view.getDelete().clear();
                view.notifityDataChanged();
                if (view.getDataList().isEmpty()) {
                    view.hideEdit();
                    view.deleteEndAndNoData();
                }
            }
        });
    }
}
