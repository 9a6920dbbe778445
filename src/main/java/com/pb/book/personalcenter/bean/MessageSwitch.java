/*
 * Holds two integer flags read from sys_msg and feedback_msg, zero by default.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageSwitch {

    @JSONField(name = "sys_msg")
    public int sysMsg;

    @JSONField(name = "feedback_msg")
    public int feedbackMsg;
}
