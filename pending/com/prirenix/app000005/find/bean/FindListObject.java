/*
 * Maps one section of the discovery feed from JSON, with keys bound to fields through @JSONField.
 * A section has its own type, title, icon, schema and id, plus four lists whose element types
 * differ: picture items, comment-square entries, novels, and the dup_list items. String and list
 * fields start empty, so keys missing from the JSON leave empty values for readers.
 */
package com.prirenix.app000005.find.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class FindListObject implements Serializable {

    @JSONField(name = "type")
    public String type = "";

    @JSONField(name = "icon")
    public String icon = "";

    @JSONField(name = "title")
    public String title = "";

    @JSONField(name = "schema")
    public String schema = "";

    @JSONField(name = "desc")
    public String desc = "";

    @JSONField(name = "id")
    public String id = "";

    @JSONField(name = "list")
    public ArrayList<FindListItemObject> list = new ArrayList<>();

    @JSONField(name = "comment_list")
    public ArrayList<FindListCommentSquareItem> listCommentSquare = new ArrayList<>();

    /**
     * The JSON key novel_list fills listComic and dup_list fills listHotPic; the Java names do not
     * follow the keys.
     */
    @JSONField(name = "novel_list")
    public ArrayList<FindListComicItem> listComic = new ArrayList<>();

    @JSONField(name = "dup_list")
    public ArrayList<FindListHotPicItem> listHotPic = new ArrayList<>();

    /**
     * A primitive long, so it stays 0 when the key is absent.
     */
    @JSONField(name = "reddot_time")
    public long reddotTime;

    public static class FindListItemObject implements Serializable {

        @JSONField(name = "icon")
        public String icon = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "desc")
        public String desc = "";

        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "pic")
        public PicObject pic = new PicObject();

        @JSONField(name = "reddot_time")
        public long reddotTime;
    }

    /**
     * BannerPicPagerAdapter divides h by w to size the banner and falls back to 0 unless the
     * result is positive and finite; for example w of 0 with h of 150 gives infinity, and 0 over 0
     * gives NaN.
     */
    public static class PicObject implements Serializable {
        @JSONField(name = "url")
        public String url = "";

        @JSONField(name = "w")
        public float w;

        @JSONField(name = "h")
        public float h;
    }

    public static class FindListCommentSquareItem implements Serializable {
        @JSONField(name = "userid")
        public String userId = "";

        @JSONField(name = "user_name")
        public String userName = "";

        @JSONField(name = "user_level")
        public int userLevel;

        @JSONField(name = "headimgurl")
        public String headimgurl = "";

        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "content")
        public String content = "";

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "novel_id")
        public String novelId = "";

        @JSONField(name = "novel_name")
        public String novelName = "";

        @JSONField(name = "score")
        public float score;

        @JSONField(name = "reply_num")
        public int replyNum;

        @JSONField(name = "zan_num")
        public int zanNum;

        /**
         * Equality rests on id alone, so two entries with the same id compare equal whatever their
         * other fields; list methods such as contains or remove therefore match entries by id.
         */
        @Override
        public boolean equals(Object obj) {
            return id.equals(((FindListCommentSquareItem) obj).id);
        }
    }

    public static class FindListComicItem implements Serializable {

        @JSONField(name = "novel_id")
        public String novelId = "";

        @JSONField(name = "novel_name")
        public String novelName = "";

        /**
         * is_done arrives as a string here, with is_done_desc carrying display text, unlike the
         * numeric isFinished that BookClassificationAdapter compares with 1.
         */
        @JSONField(name = "is_done")
        public String is_done = "";

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "is_done_desc")
        public String is_done_desc = "";
    }

    public static class FindListHotPicItem implements Serializable {
        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "type")
        public int type;

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "schema")
        public String schema = "";
    }
}
