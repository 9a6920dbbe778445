/*
 * Holds parsed chapter comments: total_num maps to totalNum and list maps to comments, which
 * starts as an empty list.
 */
package com.pb.book.reader.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Comment;

import java.util.ArrayList;

/**
 * 本章说的评论列表
 */
public class CommentList {
    @JSONField(name = "total_num")
    public int totalNum;

    @JSONField(name = "list")
    public ArrayList<Comment> comments = new ArrayList<Comment>();
}
