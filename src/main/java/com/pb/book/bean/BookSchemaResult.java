package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** Reply naming a book to open on first start (a promotion link); book stays null when none. */
public class BookSchemaResult {

    @JSONField(name = "book")
    public Book book;

    public static class Book {
        @JSONField(name = "schema")
        public String schema = "";
    }
}
