/*
 * Callback for find-list loading: one method signals a refresh, the other delivers the loaded list
 * object.
 */
package com.pb.book.find.listener;

import com.pb.book.find.bean.FindListObject;

public interface FindListListener {
    void onRefresh();
    void onLoaded(FindListObject listBean);
}
