/*
 * Reply of the end-of-book promotion slots: data holds a list of items, each with a picture and a
 * schema. data has no default, so it stays null when the reply has none.
 */
package com.pb.book.noveldetail;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 书末推广位
 */
public class BusinessExchangeResult {
    @JSONField(name = "data")
    public Data data;

    public static class Data {
        @JSONField(name = "list")
        public ArrayList<Item> list = new ArrayList<>();
    }

    public static class Item {
        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "schema")
        public String schema = "";
    }
}
