/*
 * Holds one recently read book as parsed by fastjson, with cover, latest chapter title and number,
 * tag, finished state and the link to go on reading. Strings default to "", except is_done, which
 * is null when its key is missing.
 */
package com.pb.book.bookshelf.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * paragraph_id (long) and order_num (int) are both described as the latest chapter number but are
 * read from different JSON keys, so neither one fills the other.
 */
public class LatestReadItem implements Serializable {
    /**
     * Read from the JSON key "id" and kept apart from novel_id; nothing in this class links the
     * two values.
     */
    @JSONField(name = "id")
    public long id;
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
     * 最新章节序号
     */
    @JSONField(name = "paragraph_id")
    public long paragraph_id;
    /**
     *  标签名
     */
    @JSONField(name = "tag_name")
    public String tag_name = "";
    /**
     *  最新章节名
     */
    @JSONField(name = "title")
    public String title = "";
    /**
     * 阅读状态描述
     * 0 连载中
     * 1 已完结
     */
    @JSONField(name = "is_done")
    public String is_done;
    /**
     * 是否更新
     * 0 否
     * 1 是
     */
    @JSONField(name = "update")
    public int isUpdate = 0;
    /**
     * 上一次阅读章节的跳转链接
     */
    @JSONField(name = "link")
    public String link = "";
    /**
     * 书籍类型
     * 0 文学
     * 1 漫画
     */
    @JSONField(name = "novel_type")
    public int novel_type = 0;

    /**
     *  章节总数
     */
    @JSONField(name = "paragraph_num")
    public int chaptersCount;
    /**
     *  最新章节序号
     */
    @JSONField(name = "order_num")
    public int order_num;
}
