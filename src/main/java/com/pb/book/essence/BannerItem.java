package com.pb.book.essence;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerItem {
    @JSONField(name = "pic")
    public String picUrl;
    @JSONField(name = "schema")
    public String schema;
}
