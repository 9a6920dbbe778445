/*
 * Wraps the list key of a reply reminder response; the list starts empty.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ReplyRemindList {

    @JSONField(name="list")
    public ArrayList<ReplyRmindBean> list = new ArrayList<ReplyRmindBean>();

}
