package com.prirenix.app000005.active.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ReaderRedPacketObject implements Serializable
{
    @JSONField(name = "money")
    public String money = "";

    @JSONField(name = "double_money")
    public String double_money = "";

    public static class Share implements Serializable
    {
        @JSONField(name = "url")
        @NonNull
        public String url = "";

        @JSONField(name = "icon")
        @NonNull
        public String icon = "";

        @JSONField(name = "title")
        @NonNull
        public String title = "";

        @JSONField(name = "desc")
        @NonNull
        public String desc = "";
    }

    @JSONField(name = "share_info")
    public ReaderRedPacketObject.Share share_info = new ReaderRedPacketObject.Share();

    @JSONField(name = "share_status")
    public int share_status;
}
