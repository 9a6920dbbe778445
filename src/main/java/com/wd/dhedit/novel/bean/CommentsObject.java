/*
 * fastjson model for one comment page: the work's cover, name and author, a page of comments and a
 * more-pages flag.
 */
package com.wd.dhedit.novel.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 评论页：作品信息和一页评论
 */
public class CommentsObject {

    @JSONField(name = "cover_url")
    public String coverUrl;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "author")
    public String author;

    /**
     * 1 means more pages follow, and any other value ends paging.
     */
    @JSONField(name = "has_more")
    public int hasMore;

    @JSONField(name = "comments")
    public ArrayList<Comment> comments = new ArrayList<>();
}
