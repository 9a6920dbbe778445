/*
 * View contract for editing a nickname and signature, exposing a friend message list and a loading
 * indicator for saves.
 */
package com.pb.book.personalcenter.view;

import com.pb.book.personalcenter.bean.MessageItem;

import java.util.ArrayList;

public interface NicknameView {
    String getNickname();

    String getSignature();

    void setNickname(String nickname);

    ArrayList<MessageItem> getFriendList();

    void showLoading();

    void hideLoading();

    void saveNickname();
}
