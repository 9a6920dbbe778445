/*
 * Carries one reply reminder parsed by fastjson: who replied, what they wrote and when, plus
 * schemas for opening that user and the comment. ReplyRemindList holds a list of these.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ReplyRmindBean implements Serializable {
    @JSONField(name = "novel_pic")
    public String novelPic = "";

    @JSONField(name = "add_time")
    public long addTime;

    @JSONField(name = "user_name")
    public String userName = "";

    @JSONField(name = "user_schema")
    public String userSchema = "";

    @JSONField(name = "content")
    public String content = "";

    @JSONField(name = "comment_schema")
    public String commentSchema = "";

    @JSONField(name = "role")
    public String role = "";
}
