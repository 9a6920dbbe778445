/*
 * Records one money event: amount and event kept as strings, ctime as a long.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MoneyEventItem {

    @JSONField(name = "money")
    public String money = "";

    @JSONField(name = "ctime")
    public long ctime;

    @JSONField(name = "event")
    public String event = "";
}
