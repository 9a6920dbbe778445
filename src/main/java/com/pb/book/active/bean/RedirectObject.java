package com.pb.book.active.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class RedirectObject {
    @JSONField(name = "is_jump")
    public int isJump = 1;

    @JSONField(name = "money")
    public String money = "";

    @JSONField(name = "link")
    public String link = "";
}
