/*
 * fastjson model for a catalog response, holding the total count and the chapter items.
 */
package com.wd.dhedit.novel.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 作品目录
 */
public class CataLogsObject {

    @JSONField(name = "total")
    public int total;

    @JSONField(name = "items")
    public ArrayList<CatLog> items = new ArrayList<>();

    public static class CatLog {
        /**
         * Numeric id; the catalog adapter compares it as text with the current chapter id.
         */
        @JSONField(name = "id")
        public long id;

        @JSONField(name = "title")
        public String title;
    }
}
