/*
 * Describes one ranking row: a self flag as an int and avatar, user name, rank, income and schema
 * as strings, each empty by default.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class RankUserItem {
    @JSONField(name = "self")
    public int self;

    @JSONField(name = "headimgurl")
    public String headImgUrl = "";

    @JSONField(name = "user_name")
    public String userName = "";

    @JSONField(name = "rank")
    public String rank = "";

    @JSONField(name = "income")
    public String income = "";

    @JSONField(name = "user_schema")
    public String userSchema = "";
}
