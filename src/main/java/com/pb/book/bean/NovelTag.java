/*
 * Holds a tag with a display name, link schema and picture parsed from JSON; all three stay null
 * when their keys are absent.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NovelTag {

    @JSONField(name = "tag_name")
    public String tagName;

    @JSONField(name = "schema")
    public String schema;

    @JSONField(name = "pic")
    public String pic;
}
