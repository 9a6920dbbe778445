package com.pb.book.essence;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoItem {
    @JSONField(name = "novel_id")
    public String novelId;
    @JSONField(name = "pic")
    public String pic;
    @JSONField(name = "novel_name")
    public String novelName;
    @JSONField(name = "link")
    public String link;
    @JSONField(name = "summary")
    public String summary;
    @JSONField(name = "btn")
    public String btnText;
    @JSONField(name = "btn_schema")
    public String btnSchema;
    @JSONField(name = "cover_img")
    public String coverImg;
    @JSONField(name = "schema")
    public String schema;
}
