package com.pb.book.active.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ReaderRedPacketObject implements Serializable
{
    @JSONField(name = "money")
    public String money = "";

    @JSONField(name = "double_money")
    public String double_money = "";

    @JSONField(name = "share_status")
    public int share_status;

    @JSONField(name = "share_info")
    public Share share_info = new Share();

    public static class Share implements Serializable
    {
        @JSONField(name = "url")
        public String url = "";

        @JSONField(name = "icon")
        public String icon = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "desc")
        public String desc = "";
    }
}
