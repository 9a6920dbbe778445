/*
 * Holds one page of comment square entries parsed by fastjson, with a find id, the latest
 * replier's image URL and share data; share stays null unless the JSON supplies it.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.ShareInformation;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentSquareList implements Serializable{
    @JSONField(name="list")
    public ArrayList<CommentSquareItem> list = new ArrayList<CommentSquareItem>();

    @JSONField(name="find_id")
    public String find_id = "";

    @JSONField(name="reply_comment_remind_info")
    public ReplyInfo replyInfo = new ReplyInfo();

    public static class ReplyInfo implements Serializable {
        @JSONField(name="latest_user_imgurl")
        public String latestUserImgUrl = "";
    }

    @JSONField(name="share")
    public ShareInformation share;

}
