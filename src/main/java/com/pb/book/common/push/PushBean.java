/*
 * Serializable push message model whose fields map through fastjson to the push_id, schema,
 * content, additionalInfo and title keys; every field starts as an empty string instead of null.
 */
package com.pb.book.common.push;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 推送消息实体类
 */

public class PushBean implements Serializable {
    @JSONField(name = "push_id")
    public String push_id = "";//推送消息id

    @JSONField(name = "schema")
    public String schema = "";//跳转链接

    @JSONField(name = "content")
    public String content = "";

    @JSONField(name = "additionalInfo")
    public String additionalInfo = "";

    @JSONField(name = "title")
    public String title = "";

}
