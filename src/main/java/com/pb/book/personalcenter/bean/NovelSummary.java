/*
 * Holds a novel's picture, name, author and schema strings plus a long read count taken from the
 * mashow_read_num key.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NovelSummary {

    @JSONField(name = "pic")
    public String pic = "";

    @JSONField(name = "novel_name")
    public String novelName = "";

    @JSONField(name = "author")
    public String author = "";

    @JSONField(name = "novel_schema")
    public String novelSchema = "";

    @JSONField(name = "mashow_read_num")
    public long readNum;
}
