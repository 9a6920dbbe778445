package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** One ad of a novel's "advertisement" list: picture, its size and the schema it opens. */
public class AdBean {

    @JSONField(name = "pic")
    public String pic = "";

    @JSONField(name = "w")
    public int w;

    @JSONField(name = "h")
    public int h;

    @JSONField(name = "schema")
    public String schema = "";
}
