package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.personalcenter.bean.NovelSummary;

import java.util.ArrayList;

/**
 * 段评列表：一页段评、被评论的段落和小说信息。
 */
public class ParagraphTalkList {

    @JSONField(name = "list")
    public ArrayList<Comment> list;

    @JSONField(name = "paragraph")
    public String paragraph = "";

    @JSONField(name = "novel_info")
    public NovelSummary novelInfo;
}
