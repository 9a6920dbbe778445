/*
 * One novel entry parsed by fastjson. Each field is read from the snake_case key named in its
 * annotation, and the class is Serializable, as is its nested Tag type.
 */
package com.wd.dhedit.main.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表里的一部对话小说（首页、频道、收藏、创作、作者主页）
 */
public class NovelObject implements Serializable {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "novel_id")
    public String novelId;

    @JSONField(name = "book_id")
    public String bookId;

    /** "1"/"2" 普通卡片，"3" 热门卡片 */
    @JSONField(name = "type")
    public String type;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "type_desc")
    public String typeDesc;

    @JSONField(name = "latest_chapter")
    public String latestChapter;

    /**
     * clickNum is numeric and defaults to 0, while readNum is kept as text exactly as it was sent.
     */
    @JSONField(name = "click_num")
    public long clickNum;

    @JSONField(name = "read_num")
    public String readNum;

    /**
     * cover and cover_info are separate keys; either may be null, depending on which one the
     * response includes.
     */
    @JSONField(name = "cover")
    public CoverInfo cover;

    @JSONField(name = "cover_info")
    public CoverInfo coverInfo;

    @JSONField(name = "jump_url")
    public String jumpUrl;

    @JSONField(name = "target")
    public String target;

    @JSONField(name = "author_id")
    public String authorId;

    @JSONField(name = "author_name")
    public String authorName;

    @JSONField(name = "author_head")
    public String authorHead;

    @JSONField(name = "author_avatar")
    public String authorAvatar;

    @JSONField(name = "author_link")
    public String authorLink;

    @JSONField(name = "last_id")
    public String lastId;

    /**
     * Starts as an empty list, so a response without tags leaves it empty rather than null.
     */
    @JSONField(name = "tags")
    public ArrayList<Tag> tags = new ArrayList<>();

    /**
     * One tag: its id, a display name and a link.
     */
    public static class Tag implements Serializable {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "link")
        public String link;
    }
}
