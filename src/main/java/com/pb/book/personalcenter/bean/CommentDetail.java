/*
 * Groups the data for one comment view, a novel summary, a parent comment and its replies, each
 * read from the key named in its annotation.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Comment;
import com.pb.book.bean.ShareInformation;

import java.util.ArrayList;

public class CommentDetail {
    @JSONField(name = "novel_info")
    public NovelSummary novelInfo = new NovelSummary();

    @JSONField(name = "parent_com")
    public Comment parentComment = new Comment();

    @JSONField(name = "reply_list")
    public ArrayList<Comment> replyList = new ArrayList<>();

    /**
     * The only field with no initializer, so it stays null when the JSON has no share key.
     */
    @JSONField(name = "share")
    public ShareInformation share;
}
