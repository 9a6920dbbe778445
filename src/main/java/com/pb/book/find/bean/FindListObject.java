/*
 * Describes one section of a discovery list as fastjson maps it from JSON: a type string, header
 * texts, a schema and several typed child lists. Each nested class models one kind of child entry:
 * generic items with a sized picture, novel cards from novel_list, comment square entries and
 * picture items from dup_list. Strings and lists start empty rather than null, so a key missing
 * from the JSON reads as an empty value. Which child list holds data depends on the section, so
 * readers check the list that fits the section's type.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class FindListObject implements Serializable{

    @JSONField(name="type")
    public String type = "";

    @JSONField(name="icon")
    public String icon = "";

    @JSONField(name="title")
    public String title = "";

    @JSONField(name="desc")
    public String desc = "";

    @JSONField(name="id")
    public String id = "";

    @JSONField(name="list")
    public ArrayList<FindListItemObject> list = new ArrayList<FindListItemObject>();

    @JSONField(name="comment_list")
    public ArrayList<FindListCommentSquareItem> listCommentSquare = new ArrayList<FindListCommentSquareItem>();

    @JSONField(name="schema")
    public String schema = "";

    @JSONField(name="novel_list")
    public ArrayList<FindListComicItem> listComic = new ArrayList<FindListComicItem>();

    @JSONField(name="dup_list")
    public ArrayList<FindListHotPicItem> listHotPic = new ArrayList<FindListHotPicItem>();

    @JSONField(name="reddot_time")
    public long reddotTime;

    /**
     * is_done arrives as a string here, not a number, so compare it as text.
     */
    public static class FindListComicItem implements Serializable{

        @JSONField(name="is_done")
        public String is_done = "";

        @JSONField(name="schema")
        public String schema = "";

        @JSONField(name="is_done_desc")
        public String is_done_desc = "";

        @JSONField(name="pic")
        public String pic = "";

        @JSONField(name="novel_id")
        public String novelId = "";

        @JSONField(name="novel_name")
        public String novelName = "";
    }

    public static class FindListCommentSquareItem implements Serializable{

        @JSONField(name="user_level")
        public int userLevel;

        @JSONField(name="reply_num")
        public int replyNum;

        @JSONField(name="score")
        public float score;

        @JSONField(name="zan_num")
        public int zanNum;

        @JSONField(name="content")
        public String content = "";

        @JSONField(name="schema")
        public String schema = "";

        @JSONField(name="user_name")
        public String userName = "";

        @JSONField(name="id")
        public String id = "";

        @JSONField(name="headimgurl")
        public String headimgurl = "";

        @JSONField(name="novel_id")
        public String novelId = "";

        @JSONField(name="novel_name")
        public String novelName = "";

        @JSONField(name="userid")
        public String userId = "";

        /**
         * Two items count as equal when their id strings match, so list lookups such as contains,
         * indexOf or remove match on id alone.
         */
        @Override
        public boolean equals(Object o) {
            return id.equals(((FindListCommentSquareItem)o).id);
        }
    }

    public static class FindListItemObject implements Serializable{
        @JSONField(name="icon")
        public String icon = "";

        @JSONField(name="title")
        public String title = "";

        @JSONField(name="desc")
        public String desc = "";

        @JSONField(name="schema")
        public String schema = "";

        @JSONField(name="id")
        public String id = "";

        @JSONField(name="pic")
        public PicObject pic = new PicObject();

        @JSONField(name="reddot_time")
        public long reddotTime;
    }

    /**
     * h and w stay 0 when the JSON omits them, so any code that divides by them has to handle 0.
     */
    public static class PicObject implements Serializable{
        @JSONField(name="url")
        public String url = "";

        @JSONField(name="h")
        public float h;

        @JSONField(name="w")
        public float w;
    }


    public static class FindListHotPicItem implements Serializable{

        /**
         * type is an int here but a string in the enclosing FindListObject.
         */
        @JSONField(name="type")
        public int type;

        @JSONField(name="id")
        public String id = "";

        @JSONField(name="schema")
        public String schema = "";

        @JSONField(name="title")
        public String title = "";

        @JSONField(name="pic")
        public String pic = "";
    }

}
