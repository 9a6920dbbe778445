/*
 * Wraps a login response whose data key holds the user info, including a nested reading schedule;
 * the inner types are Serializable.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoginResult {
    @JSONField(name = "data")
    public UserInfoContent userInfo;

    public static class ReadSchedule implements Serializable {
        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "content")
        public String content = "";
    }

    /**
     * Apart from readSchedule, fields have no initializer: strings stay null and ints zero when
     * their keys are missing.
     */
    public static class UserInfoContent implements Serializable {
        @JSONField(name = "userid")
        public String uid;
        @JSONField(name = "token")
        public String token;
        @JSONField(name = "nickname")
        public String nick_name;
        @JSONField(name = "headimgurl")
        public String headimgurl;
        @JSONField(name = "need_bind")
        public int need_bind;
        @JSONField(name = "role")
        public int role;
        /**
         * Defaults to an empty schedule so callers see non-null fields before parsing.
         */
        @JSONField(name = "read_schedule")
        public ReadSchedule readSchedule = new ReadSchedule();
    }
}
