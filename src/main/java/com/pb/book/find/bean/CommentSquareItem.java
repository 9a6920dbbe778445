/*
 * Holds one comment square entry as fastjson reads it: the comment text and vote counts, the
 * author's profile, the novel it concerns, and schemas for opening the user, novel and comment.
 * Strings default to empty and numbers to 0, except type, which starts at -1 so an entry whose
 * JSON lacks type can be told apart from one with type 0.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 推荐 评论广场里的每个条目
 */
public class CommentSquareItem {

    @JSONField(name="id")
    public int id;

    @JSONField(name="user_level")
    public int userLevel;

    @JSONField(name="zan_num")
    public int zanNum;

    @JSONField(name="novel_id")
    public int novelId;

    @JSONField(name="content")
    public String content="";

    @JSONField(name="time_str")
    public String timeStr = "";

    @JSONField(name="userid")
    public int userId;

    @JSONField(name="user_name")
    public String userName = "";

    @JSONField(name="headimgurl")
    public String headImgUrl = "";

    @JSONField(name="novel_name")
    public String novelName = "";

    @JSONField(name="author")
    public String author = "";

    /**
     * Read from the cai key; caiNum below is filled from cai_num on its own.
     */
    @JSONField(name="cai")
    public int downVote;

    @JSONField(name="mashow_read_num")
    public long mashowReadNum = 0;

    @JSONField(name="tmpl_type")
    public int tmplType;

    @JSONField(name="reward")
    public int reward;

    @JSONField(name="zan")
    public int zan;
    @JSONField(name="score")
    public float score;

    @JSONField(name="cai_num")
    public int caiNum;

    @JSONField(name="is_top")
    public int isTop;

    @JSONField(name="pic")
    public String pic = "";

    @JSONField(name="reply_content")
    public String replyContent = "";

    @JSONField(name="style")
    public int style;

    @JSONField(name="user_schema")
    public String userSchema = "";

    @JSONField(name="novel_schema")
    public String novelSchema = "";

    @JSONField(name="type")
    public int type = -1;

    @JSONField(name="comment_schema")
    public String commentSchema = "";

    /**
     * An int here, while ReplyRmindBean keeps addTime as a long.
     */
    @JSONField(name="add_time")
    public int addTime;

    @JSONField(name="lv_level")
    public int lvLevel;

    @JSONField(name="reply_num")
    public int replyNum;

    @JSONField(name="chapter_name")
    public String chapterName="";

}
