/*
 * Holds a remind info object and a list of novels with update time, status and identifiers, parsed
 * by fastjson.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class SignInfoObject {

    public static class SignRemindInfo {
        /**
         * Reads the key sign_remind_status into a field named status, zero by default.
         */
        @JSONField(name = "sign_remind_status")
        public int status = 0;

        @JSONField(name = "text")
        public String text = "";
    }

    public static class SignNovel {
        @JSONField(name = "update_time")
        public long updateTime;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "status")
        public int status;

        @JSONField(name = "novel_name")
        public String novelName;

        @JSONField(name = "pic")
        public String pic;

        @JSONField(name = "novel_id")
        public String novelId;

    }

    /**
     * No initializer, so it stays null when the key is missing, while list starts empty.
     */
    @JSONField(name = "sign_remind_info")
    public SignRemindInfo signRemindInfo;

    @JSONField(name = "list")
    public ArrayList<SignNovel> list = new ArrayList<SignNovel>();
}
