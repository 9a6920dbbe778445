/*
 * Holds a book card parsed by fastjson: the outer object carries one nested book. Its text fields
 * default to empty strings, so a missing JSON key leaves "" rather than null.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BookCard {
    @JSONField(name = "book")
    public BookCardInfo book;

    public static class BookCardInfo {
        @JSONField(name = "summary")
        public String summary = "";

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "btn_text")
        public String btnText = "";

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "is_ad")
        public int isAd = 0;
    }
}
