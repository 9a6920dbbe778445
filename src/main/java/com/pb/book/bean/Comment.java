/*
 * Maps one comment from fastjson keys, with its author, votes, reply data and linked novel.
 * Replies nest as Comment objects inside replys, so a thread forms a tree whose depth is set by
 * the JSON. The linked novel and the reply list stay null when absent, while string fields with
 * initializers fall back to empty.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {

    @JSONField(name = "novel_id")
    public String novelId = "";

    @JSONField(name = "id")
    public String id = "";

    @JSONField(name = "userid")
    public String userId;

    @JSONField(name = "role")
    public int role;

    @JSONField(name = "parent_cid")
    public String parent_cid;

    @JSONField(name = "reply_user_name")
    public String reply_user_name;

    /**
     * is_novel_author 是否书籍作者，1代表作者
     */
    @JSONField(name = "is_novel_author")
    public int is_novel_author = 0;

    /**
     * is_author 是否书籍作者，1代表作者
     */
    @JSONField(name = "is_author")
    public int is_author = 0;

    @JSONField(name = "last_reply_time")
    public String last_reply_time = "";

    @JSONField(name = "time_str")
    public String time_str;

    /**
     * add_time 评论时间
     */
    @JSONField(name = "add_time")
    public long createTime;

    @JSONField(name = "content")
    public String comments = "";

    @JSONField(name = "user_level")
    public int user_level;

    /**
     * 评论关联的小说
     */
    @JSONField(name = "novel_info")
    public Novel novel;

    /**
     * Recursive: each reply is itself a Comment and may carry its own replys. replyNum is parsed
     * separately and is not derived from this list's size.
     */
    @JSONField(name = "replys")
    public ArrayList<Comment> replys;

    @JSONField(name = "reply_num")
    public int replyNum = 0;

    @JSONField(name = "headimgurl")
    public String avatarUrl;

    @JSONField(name = "user_name")
    public String userName;

    @JSONField(name = "score")
    public float rating;

    /**
     * The counts come from cai_num and zan_num; dislike and like below are separate ints read from
     * cai and zan.
     */
    @JSONField(name = "cai_num")
    public int dislikeCount;

    @JSONField(name = "zan_num")
    public int likeCount;

    @JSONField(name = "cai")
    public int dislike;

    @JSONField(name = "zan")
    public int like;

    @JSONField(name = "lv_level")
    public int lvLevel;

    //打赏金币
    @JSONField(name = "reward")
    public int reward;

    @JSONField(name = "is_top")
    public int isTop;

    /**
     * 这个字段表明是不是精华
     */
    @JSONField(name = "is_essence")
    public int is_essence;


    /**
     * 评论详情页schema
     */
    @JSONField(name = "comment_schema")
    public String commentSchema = "";

    /**
     * 评论用户个人详情页schema
     */
    @JSONField(name = "user_schema")
    public String personalSchema = "";

}
