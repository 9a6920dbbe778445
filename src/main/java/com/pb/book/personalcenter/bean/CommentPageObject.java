/*
 * Models a page of comments as fastjson parses it: a user record plus a list of sections, each
 * section carrying its own list of comment items. Data flows top-down, from the page to its
 * CommentSection entries to their CommentItem entries, each level read from the JSON key named in
 * its annotations. Lists and most strings start non-null, so a page with a missing key still
 * yields empty collections and empty text.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.account.bean.UserInfoObject;

import java.util.ArrayList;

public class CommentPageObject {
    @JSONField(name = "user")
    public UserInfoObject user = new UserInfoObject();
    @JSONField(name = "content")
    public ArrayList<CommentSection> content = new ArrayList<>();

    /**
     * One comment row; CommentListObject also uses this type for its elements, so a field change
     * here affects both.
     */
    public static class CommentItem {

        /**
         * The numeric fields have no initializer and read as zero when their key is absent.
         */
        @JSONField(name = "id")
        public int id;

        @JSONField(name = "novel_id")
        public int novelId;

        @JSONField(name = "reward")
        public int reward;

        @JSONField(name = "zan")
        public int zan;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "reply_num")
        public int replyNum;

        @JSONField(name = "zan_num")
        public int zanNum;

        @JSONField(name = "zan_show")
        public int zanShow;

        @JSONField(name = "cai")
        public int cai;

        @JSONField(name = "cai_num")
        public int caiNum;

        @JSONField(name = "add_time")
        public int addTime;

        /**
         * The only fractional field here; score is parsed as a float rather than an int.
         */
        @JSONField(name = "score")
        public float score;

        @JSONField(name = "is_essence")
        public int isEssence;

        @JSONField(name = "self_other")
        public int selfOther;

        @JSONField(name = "content")
        public String content = "";

        @JSONField(name = "reply_content")
        public String replyContent = "";

        @JSONField(name = "his_score_str")
        public String hisScoreStr = "";

        @JSONField(name = "time_str")
        public String timeStr = "";

        @JSONField(name = "update")
        public int update = 0;

        @JSONField(name = "novel_name")
        public String novelName = "";

        @JSONField(name = "author")
        public String author = "";

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "novel_schema")
        public String novelSchema = "";

        @JSONField(name = "comment_schema")
        public String commentSchema = "";

        @JSONField(name = "style")
        public String style = "";

        @JSONField(name = "tmp_style")
        public String tmpStyle = "";

        @JSONField(name = "chapter_name")
        public String chapterName = "";

    }

    /**
     * One titled block of comments, with isMore, schema and emptyText alongside its list of items.
     */
    public static class CommentSection {
        // The server spells this key "titile"
        @JSONField(name = "titile")
        public String title = "";

        @JSONField(name = "type")
        public int type;

        @JSONField(name = "is_more")
        public int isMore;

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "empty_text")
        public String emptyText = "";

        @JSONField(name = "list")
        public ArrayList<CommentItem> comments = new ArrayList<>();
    }

}
