/*
 * Holds one page of the comment square parsed from JSON: the comment items, reply reminder info, a
 * find_id and share data.
 */
package com.prirenix.app000005.find.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.prirenix.app000005.bean.ShareInformation;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentSquareList implements Serializable {

    @NonNull
    @JSONField(name = "list")
    public ArrayList<CommentItem> list = new ArrayList<>();

    @JSONField(name = "reply_comment_remind_info")
    public ReplyRemindInfo replyInfo = new ReplyRemindInfo();

    @JSONField(name = "find_id")
    public String find_id = "";

    @JSONField(name = "share")
    public ShareInformation share;


    /**
     * Carries only the image URL of the latest replying user, starting as an empty string when the
     * JSON omits it.
     */
    public static class ReplyRemindInfo implements Serializable {
        @JSONField(name = "latest_user_imgurl")
        public String latestUserImgUrl = "";
    }
}
