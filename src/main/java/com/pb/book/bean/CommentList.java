/*
 * Holds one page of comments: total_num gives the overall count and list holds the comments in
 * this reply. novelInfo starts as an empty NovelSummary, so it is non-null when novel_info is
 * absent.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.personalcenter.bean.NovelSummary;

import java.util.ArrayList;

public class CommentList {

    @JSONField(name = "total_num")
    public int totalNum;

    @JSONField(name = "list")
    public ArrayList<Comment> list;

    /**
     * 评论页，获取评论列表时的小说信息
     */
    @JSONField(name = "novel_info")
    public NovelSummary novelInfo = new NovelSummary();
}
