/*
 * Holds the recommendation screen's data as parsed from JSON by fastjson, whose JSONField
 * annotations map each JSON key to a field. The adapter reads is_done and open_remind to choose
 * its header, filters recommend by each block's type, and binds each block's list of books.
 */
package com.pb.book.readthrough;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.ShareInformation;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadThroughRecommendObject implements Serializable {
    @JSONField(name = "user_read_str")
    public String user_read_str = "";

    @JSONField(name = "read_time")
    public String readTime = "";

    @JSONField(name = "open_remind")
    public int open_remind;

    @JSONField(name = "pop_info")
    public PopInfo pop_info;

    @JSONField(name = "share")
    public ShareInformation share = new ShareInformation();

    /**
     * 1 selects the finish header in the adapter; any other value, including the default 0 when
     * the key is absent, selects the continue header.
     */
    @JSONField(name = "is_done")
    public int is_done;

    /**
     * Starts as an empty list, so a response without this key gives zero blocks rather than null.
     */
    @JSONField(name = "recommend")
    public ArrayList<ReadThroughRecommendItem> recommend = new ArrayList<ReadThroughRecommendItem>();

    public static class PopInfo implements Serializable {
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "link")
        public String link;
        @JSONField(name = "cover")
        public String cover;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "is_done")
        public String isDone;
        @JSONField(name = "remaining_sum")
        public String remainingSum;
        /**
         * The JSON key abs is stored in the field named description.
         */
        @JSONField(name = "abs")
        public String description;

    }

    /**
     * type sets the row's view type by its position in the adapter's allowedTypes, and blocks with
     * any other type are dropped.
     */
    public static class ReadThroughRecommendItem implements Serializable {

        @JSONField(name = "type")
        public String type = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "more_reason")
        public String more_reason;

        @JSONField(name = "shuku_schema")
        public String shuku_schema;


        @JSONField(name = "list")
        public ArrayList<ReadRecommendListItem> list = new ArrayList<>();


    }


    /**
     * schema is the link opened when the book is clicked, and egold is the crossed-out price text
     * in the todayFree block.
     */
    public static class ReadRecommendListItem implements Serializable {

        @JSONField(name = "novel_id")
        public String novel_id = "";

        @JSONField(name = "novel_name")
        public String name = "";

        @JSONField(name = "author_name")
        public String author = "";

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "reason")
        public String reason = "";

        @JSONField(name = "tag_name")
        public String tag = "";

        @JSONField(name = "summary")
        public String summary = "";

        @JSONField(name = "egold")
        public String egold = "";

        /**
         * The adapter shows the update badge only when this value is 1.
         */
        @JSONField(name = "update")
        public int update;


    }
}
