/*
 * Holds one message record with its text, timestamp, picture, novel name and two schema strings,
 * parsed by fastjson; ctime is a long and every string starts empty.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageItem {

    @JSONField(name = "message_id")
    public String messageId = "";

    @JSONField(name = "content")
    public String content = "";

    @JSONField(name = "ctime")
    public long ctime;

    @JSONField(name = "schema")
    public String schema = "";

    @JSONField(name = "pic")
    public String pic = "";

    @JSONField(name = "novel_name")
    public String novelName = "";

    @JSONField(name = "user_home_schema")
    public String userHomeSchema = "";

}
