/*
 * Holds a list of invite records, each with a user name, two display text pieces and an invite
 * time, all kept as strings parsed by fastjson.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class InviteListObject {

    public static class InviteItem {
        @JSONField(name = "id")
        public String id = "";
        @JSONField(name = "user_name")
        public String userName = "";
        @JSONField(name = "text_char")
        public String textChar = "";

        @JSONField(name = "text_num")
        public String textNum = "";

        @JSONField(name = "invite_time")
        public String inviteTime = "";
    }

    @JSONField(name = "list")
    public ArrayList<InviteItem> list;

    /**
     * Makes list non-null even when the JSON lacks it.
     */
    public InviteListObject() {
        list = new ArrayList<>();
    }
}
