/*
 * Fastjson-mapped recommendation response. The search screen reads only its first rec group, and
 * both fields start non-null.
 */
package com.pb.book.search;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.reader.model.CommentList;

import java.util.ArrayList;

public class RecommendResponse {
    @JSONField(name = "rec")
    public ArrayList<NovelRecItem> recItems = new ArrayList<>();
    @JSONField(name = "p_talk")
    public CommentList pTalk = new CommentList();
}
