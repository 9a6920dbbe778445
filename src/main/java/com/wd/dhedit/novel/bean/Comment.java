/*
 * fastjson model for one comment as shown by the comment list rows.
 */
package com.wd.dhedit.novel.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 作品的一条评论
 */
public class Comment {

    @JSONField(name = "comment_id")
    public String commentId;

    @JSONField(name = "user_id")
    public String userId;

    @JSONField(name = "nickname")
    public String nickname;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "content")
    public String content;

    /** 被回复的人，没有时为空 */
    @JSONField(name = "reply_nickname")
    public String replyNickname;

    /**
     * A display string that the comment row shows unchanged.
     */
    @JSONField(name = "time")
    public String time;
}
