/*
 * Callback for a system message load that reports an empty result, the loaded list, or an error
 * message.
 */
package com.pb.book.personalcenter.listener;

import com.pb.book.personalcenter.bean.MessageItem;

import java.util.ArrayList;

public interface OnGetSystemMessageListener {
    void onEmpty();

    void onListLoaded(ArrayList<MessageItem> list);

    void onError(String message);
}
