/*
 * Fastjson-mapped model of the read-through response. It holds reading progress flags and text,
 * share and popup data, and typed recommendation sections, each with a list of books. The adapter
 * filters sections by type and renders the books.
 */
package com.prirenix.app000005.readthrough;

import com.alibaba.fastjson.annotation.JSONField;
import com.prirenix.app000005.bean.ShareInformation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields missing from the JSON keep the initializers here, so most strings default to empty and
 * recommend to an empty list the adapter can size without a null check.
 */
public class ReadThroughRecommendObject implements Serializable {
    /***********续读结束进度*************/
    /**
     * 是否已看完
     */
    @JSONField(name = "is_done")
    public int is_done;
    /**
     * 是否开启提醒
     */
    @JSONField(name = "open_remind")
    public int open_remind;
    /**
     * 已阅读 xx
     */
    @JSONField(name = "user_read_str")
    public String user_read_str = "";
    /**
     * 累计阅读
     */
    @JSONField(name = "read_time")
    public String readTime = "";
    /**
     * 分享信息
     */
    @JSONField(name = "share")
    public ShareInformation share = new ShareInformation();
    /**
     * No initializer, so this is null when the response omits it.
     */
    @JSONField(name = "pop_info")
    public PopInfo pop_info;

    public static class PopInfo implements Serializable {
        @JSONField(name = "link")
        public String link;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "type")
        public String typeName;
        @JSONField(name = "remaining_sum")
        public String remainingSum;
        @JSONField(name = "abs")
        public String abstractText;
        @JSONField(name = "cover")
        public String coverUrl;
        /**
         * Held as a String, unlike the top-level is_done int that the adapter compares to 1.
         */
        @JSONField(name = "is_done")
        public String isDone;
    }

    /***********续读推荐列表*************/
    /**
     * 推荐列表
     */
    @JSONField(name = "recommend")
    public ArrayList<ReadThroughRecommendItem> recommend = new ArrayList<ReadThroughRecommendItem>();

    /**
     * type must match an entry in the adapter's recommendTypes, or the section is dropped. List
     * order is the order books are shown, and banner and todayFree sections read only the first
     * entry.
     */
    public static class ReadThroughRecommendItem implements Serializable {
        /**
         * Opened by the more-reason link in horizontal sections.
         */
        @JSONField(name = "shuku_schema")
        public String shuku_schema;
        @JSONField(name = "more_reason")
        public String more_reason;
        @JSONField(name = "title")
        public String title = "";// 标题
        @JSONField(name = "type")
        public String type = "";//类型
        @JSONField(name = "list")
        public ArrayList<ReadRecommendListItem> list = new ArrayList<ReadRecommendListItem>();
    }

    /**
     * One book entry; schema is the route PushRouter opens when the book is clicked.
     */
    public static class ReadRecommendListItem implements Serializable {
        @JSONField(name = "novel_id")
        public String novel_id = "";// 书籍id
        @JSONField(name = "novel_name")
        public String name = "";// 书籍名称
        @JSONField(name = "author_name")
        public String author = "";// 作者
        @JSONField(name = "pic")
        public String pic = "";// 图片
        @JSONField(name = "schema")
        public String schema = "";// 链接
        @JSONField(name = "reason")
        public String reason = "";// 推荐理由
        @JSONField(name = "update")
        public int update;// 为1时显示更新标记
        @JSONField(name = "tag_name")
        public String tag = "";// 标签
        @JSONField(name = "summary")
        public String summary = "";// 简介
        @JSONField(name = "egold")
        public String egold = "";// egold 限时免费书单使用
    }

}
