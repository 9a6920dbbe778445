/*
 * Holds one book of the bookshelf list as parsed by fastjson: each public field is filled from the
 * JSON key named in its @JSONField, and every String starts as "" so a missing key leaves an empty
 * string, not null. The update, recommend and novel_type values arrive as 0/1 ints, and link with
 * last_read_order_num record where reading last stopped.
 */
package com.pb.book.bookshelf.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BookshelfListItem implements Serializable {

    /**
     * 书籍Id
     */
    @JSONField(name = "novel_id")
    public long novel_id;
    /**
     * 书名
     */
    @JSONField(name = "novel_name")
    public String novel_name = "";
    /**
     * 书籍封面
     */
    @JSONField(name = "pic")
    public String pic = "";
    /**
     * 书籍连载状态
     */
    @JSONField(name = "dailyFree")
    public String dailyFree = "";
    /**
     * 上次阅读的章节名
     */
    @JSONField(name = "last_read_paragraph_title")
    public String last_read_paragraph_title = "";
    /**
     * 上一次阅读章节的跳转链接
     */
    @JSONField(name = "link")
    public String link = "";
    /**
     * 是否更新
     * 0 否
     * 1 是
     */
    @JSONField(name = "update")
    public int isUpdate = 0;
    /**
     * 是否推荐阅读
     * 0 否
     * 1 是
     */
    @JSONField(name = "recommend")
    public int isgroom = 0;
    /**
     * 书籍类型
     * 0 文学
     * 1 漫画
     */
    @JSONField(name = "novel_type")
    public int novel_type = 0;

    /**
     * 上次阅读的章节序号
     */
    @JSONField(name = "last_read_order_num")
    public int last_read_order_num;

    /**
     * 漫画的话章节总数
     */
    @JSONField(name = "paragraph_num")
    public int chaptersCount = 0;
}
