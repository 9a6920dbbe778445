/*
 * Fetches one page of comments into the view's list, choosing between refresh and append from
 * view.getType(). attachView must be called before loadComments.
 */
package com.wd.dhedit.novel.presenter;

import com.pb.book.common.net.ApiRequest;
import com.wd.dhedit.novel.bean.CommentsObject;
import com.wd.dhedit.novel.viewinterface.CommentView;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;

/**
 * 加载作品评论：刷新时从头加载，加载更多时从最后一条评论往后
 */
public class CommentPresenter {

    private CommentView view;

    public void attachView(CommentView view) {
        this.view = view;
    }

    public void loadComments() {
        // The mode is captured at request time, so the callback clears data and stops the matching
        // indicator even if the type changes meanwhile.
        final boolean refresh = "new".equals(view.getType());
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", view.getNovelId());
        params.put("type", view.getType());
        // Example: type "new" sends last_id "0" and clears the list before adding. "next" sends
        // getLastParam() and appends.
        params.put("last_id", refresh ? "0" : view.getLastParam());
        new ApiRequest("").post(params, new ResponseCallback<CommentsObject>() {
            @Override
            public void onSuccess(CommentsObject data) {
                if (data == null) {
                    return;
                }
                if (refresh) {
                    view.getDataList().clear();
                }
                view.getDataList().addAll(data.comments);
                // The whole page object also goes to the view, which supplies the work's cover,
                // name and author.
                view.setComments(data);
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
