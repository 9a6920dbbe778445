/*
 * Describes one reply reminder parsed from JSON: the replying user's name and schema, the reply
 * content, the comment's schema, a novel picture, a role and an add time.
 */
package com.prirenix.app000005.find.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ReplyRmindBean implements Serializable {

    @NonNull
    @JSONField(name = "novel_pic")
    public String novelPic = "";

    @NonNull
    @JSONField(name = "user_name")
    public String userName = "";

    @NonNull
    @JSONField(name = "user_schema")
    public String userSchema = "";

    @NonNull
    @JSONField(name = "content")
    public String content = "";

    @NonNull
    @JSONField(name = "comment_schema")
    public String commentSchema = "";

    /**
     * A primitive long, so it reads as 0 when the key is absent.
     */
    @JSONField(name = "add_time")
    public long addTime;

    @JSONField(name = "role")
    public String role = "";

}
