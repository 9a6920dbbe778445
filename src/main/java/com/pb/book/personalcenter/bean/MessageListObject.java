/*
 * Holds a message list plus an unloginText string; both start non-null, so a missing key gives
 * empty values.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class MessageListObject {

    @JSONField(name = "unlogin_text")
    public String unloginText = "";

    @JSONField(name = "list")
    public ArrayList<MessageItem> list = new ArrayList<>();
}
