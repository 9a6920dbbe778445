/*
 * Callback for board-list loading: one method signals a refresh, the other delivers the loaded
 * board data.
 */
package com.pb.book.find.listener;

import com.pb.book.find.bean.BoardListBean;

public interface BoardListListener {
    void onRefresh();
    void onLoaded(BoardListBean boardListBean);
}
