package com.pb.book.common.pay;

import com.alibaba.fastjson.annotation.JSONField;

public class AlipayOrderInfo {
    @JSONField(name = "charset")
    public String charset = "";

    @JSONField(name = "notify_url")
    public String notifyUrl = "";

    @JSONField(name = "method")
    public String method = "";

    @JSONField(name = "app_id")
    public String appId = "";

    @JSONField(name = "sign_type")
    public String signType = "";

    @JSONField(name = "version")
    public String version = "";

    @JSONField(name = "sign")
    public String sign = "";

    @JSONField(name = "biz_content")
    public String bizContent = "";

    @JSONField(name = "timestamp")
    public String timestamp = "";
}
