package com.prirenix.app000005.active.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreshSignInGiftObject implements Serializable
{
    @JSONField(name = "info")
    public List<FreshGiftItemObject> objectList = new ArrayList<>();

    @JSONField(name = "btn")
    public String btnStr = "";

    @JSONField(name = "schema")
    public String schema = "";

    @JSONField(name = "timestamp")
    public String timeStamp = "";
}
