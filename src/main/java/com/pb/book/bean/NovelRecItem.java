/*
 * Holds one recommendation block: a title, a list of recommended books, a switch flag, a template
 * number and a more-link schema. Each book is a NovelRecChildItem whose fields are all strings
 * except is_done, so numbers such as word count arrive as text. pn and loc carry client-side
 * values next to the parsed fields.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class NovelRecItem implements Serializable {
    @JSONField(name = "title")
    public String title = "";//	推荐标题

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing NovelRecItem, and
     * serializing a child also writes that outer object.
     */
    public class NovelRecChildItem implements Serializable {
        @JSONField(name = "name")
        public String name = ""; //	小说名称


        @JSONField(name = "cover")
        public String cover = ""; //	小说封面


        @JSONField(name = "pic")
        public String pic = ""; //小说封面二

        @JSONField(name = "description")
        public String description = ""; //详情

        @JSONField(name = "book_num")
        public String book_num = ""; //字数


        @JSONField(name = "visit_num")
        public String visit_num = ""; //点击量


        @JSONField(name = "author")
        public String author = "";	// 小说作者

        @JSONField(name = "link")
        public String link = ""; //		小说的路由

        @JSONField(name = "tag_name")
        public String tag_name = "";

        @JSONField(name = "abs")
        public String abs = "";

        @JSONField(name = "reason")
        public String reason = "";

        @JSONField(name = "desc")
        public String desc = "";

        @JSONField(name = "is_done")
        public int is_done; //	是否完结 1 为完结，非1为连载
        /**
         * paragraph_num
         */
        @JSONField(name = "paragraph_num")
        public String chaptersCount = "";
    }

    @JSONField(name = "items")
    public ArrayList<NovelRecChildItem> items = new ArrayList<>();	// 不同小说推荐的集合；

    @JSONField(name = "switch_on")
    public boolean switch_on; //	开关是否开启 true 开启 false 关闭

    @JSONField(name = "template")
    public int template;	// 模板类型

    /**
     * Has no JSON key; it starts at 1 and other code changes it.
     */
    public int pn = 1;

    @JSONField(name = "more_schema")
    public String moreSchema = "";


    @JSONField(name = "loc")
    public int loc;	// 位置，内部逻辑使用 1=>上面 2=>下面
}
