/*
 * Callback for comment-square loading: one method signals a refresh, the other delivers the loaded
 * comment list.
 */
package com.pb.book.find.listener;

import com.pb.book.find.bean.CommentSquareList;

public interface CommentSquareListener {
    void onRefresh();
    void onLoaded(CommentSquareList commentSquareList);
}
