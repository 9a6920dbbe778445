/*
 * Describes one operation record: id, content, money and status kept as strings, and ctime as a
 * long, all parsed by fastjson.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OperateRecord {

    @JSONField(name = "id")
    public String id = "";

    @JSONField(name = "operate_content")
    public String operateContent = "";

    @JSONField(name = "ctime")
    public long ctime;

    @JSONField(name = "money")
    public String money = "";

    @JSONField(name = "status")
    public String status = "";
}
