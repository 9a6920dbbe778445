/*
 * Maps a login response for fastjson: the JSON "data" object becomes userInfo, holding the session
 * token, user id, nickname, avatar URL, role, bind flag and reading progress.
 */
package com.prirenix.app000005.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Unlike its nested classes, the wrapper itself is not Serializable.
 */
public class LoginResult {
    @JSONField(name = "data")
    public UserInfoContent userInfo;

    public static class UserInfoContent implements Serializable {
        @JSONField(name = "token")
        public String token;
        @JSONField(name = "userid")
        public String uid;
        @JSONField(name = "nickname")
        public String nick_name;
        @JSONField(name = "headimgurl")
        public String headimgurl;
        @JSONField(name = "role")
        public int role;
        /**
         * Integer flag read as received; it is 0 when the key is absent.
         */
        @JSONField(name = "need_bind")
        public int need_bind;
        @JSONField(name = "read_schedule")
        public ReadSchedule readSchedule = new ReadSchedule();
    }

    public static class ReadSchedule implements Serializable {
        @JSONField(name = "content")
        public String content = "";
        @JSONField(name = "schema")
        public String schema = "";
    }
}
