/*
 * Holds one bookmark entry as parsed by fastjson, each annotated field taking the JSON key named
 * in its annotation. Every string starts empty and orderNum starts at zero, so a missing key
 * leaves that default.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BookmarkItem {

    @JSONField(name = "id")
    public String itemId = "";

    @JSONField(name = "paragraph_id")
    public String paragraphId = "";

    @JSONField(name = "novel_id")
    public String novelId = "";

    @JSONField(name = "order_num")
    public int orderNum = 0;

    @JSONField(name = "novel_name")
    public String novelName = "";

    @JSONField(name = "pic")
    public String picUrl = "";

    @JSONField(name = "tag_name")
    public String tagName = "";

    @JSONField(name = "is_done")
    public String isDone = "";

    @JSONField(name = "title")
    public String title = "";
}
