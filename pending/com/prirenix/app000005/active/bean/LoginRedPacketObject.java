package com.prirenix.app000005.active.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoginRedPacketObject implements Serializable
{
    @JSONField(name = "time")
    public long time;

    @JSONField(name = "text")
    public String text = "";

    @JSONField(name = "money")
    public String money = "";

    @JSONField(name = "unit")
    public String unit = "";

    @JSONField(name = "title")
    public String title = "";

    @JSONField(name = "desc")
    public String desc = "";
}
