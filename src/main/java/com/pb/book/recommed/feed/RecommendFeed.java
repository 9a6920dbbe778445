/*
 * Describes a recommendation feed for fastjson: the JSON key "list" fills items, and each BookItem
 * field is bound to a short JSON key.
 */
package com.pb.book.recommed.feed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class RecommendFeed {
    @JSONField(name = "list")
    public ArrayList<BookItem> items = new ArrayList<>();

    /**
     * Every field starts as an empty string, so a key absent from the JSON leaves "" rather than
     * null.
     */
    public static class BookItem{
        @JSONField(name = "desc")
        public String description = "";
        @JSONField(name = "id")
        public String id = "";
        @JSONField(name = "pic")
        public String picUrl = "";
        @JSONField(name = "schema")
        public String schema = "";
        @JSONField(name = "title")
        public String title = "";
        @JSONField(name = "utime")
        public String updateTime = "";
    }


}
