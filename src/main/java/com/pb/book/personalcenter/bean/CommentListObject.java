/*
 * Wraps a JSON list of comment items, reusing CommentPageObject's CommentItem type for each
 * element.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CommentListObject {

    @JSONField(name = "list")
    public ArrayList<CommentPageObject.CommentItem> list = new ArrayList<>();

}
