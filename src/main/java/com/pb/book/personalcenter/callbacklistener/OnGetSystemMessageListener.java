package com.pb.book.personalcenter.callbacklistener;

import com.pb.book.personalcenter.bean.MessageItem;

import java.util.ArrayList;

/** Reply of a system-message request: a list, or a text in its place; onEnd() comes after every request. */
public interface OnGetSystemMessageListener {
    void onSuccess(ArrayList<MessageItem> list);

    void onSuccess(String text);

    void onEnd();
}
