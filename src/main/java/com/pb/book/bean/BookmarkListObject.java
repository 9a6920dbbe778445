/*
 * Maps a bookmark list response: the list key fills an ArrayList of items that starts empty, so a
 * reply without the key yields an empty list, not null.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class BookmarkListObject {

    @JSONField(name = "list")
    public ArrayList<BookmardListItem> bookmarks = new ArrayList<>();

    public static class BookmardListItem implements Serializable {
        @JSONField(name = "id")
        public String id = "";
        /**
         * Boxed Long, so ctime is null when the key is missing, while the primitive schedule and
         * orderNum fall back to 0.
         */
        @JSONField(name = "ctime")
        public Long ctime;
        @JSONField(name = "novel_id")
        public String novelId = "";
        @JSONField(name = "snap")
        public String snap = "";
        @JSONField(name = "schedule")
        public float schedule;
        @JSONField(name = "order_num")
        public int orderNum;
        @JSONField(name = "title")
        public String title = "";
    }
}
