package com.pb.book.reward.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** Answer to posting a comment or a reply: the message to show. */
public class RewardBean {
    @JSONField(name = "message")
    public String message = "";
}
