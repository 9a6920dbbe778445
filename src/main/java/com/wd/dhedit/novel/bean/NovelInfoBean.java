/*
 * fastjson model for the work info page: its detail, one page of chapters and the target for
 * adding a chapter. Target strings are routing targets; the chapter adapter passes
 * Paragraph.target to PushRouter.
 */
package com.wd.dhedit.novel.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.wd.dhedit.main.bean.CoverInfo;

import java.util.ArrayList;

/**
 * 作品信息页：作品详情和一页章节
 */
public class NovelInfoBean {

    @JSONField(name = "detail")
    public Detail detail;

    @JSONField(name = "page")
    public Page page;

    @JSONField(name = "add_chapter_target")
    public String addChapterTarget;

    public static class Detail {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "des")
        public String des;

        /** 字数等，HTML */
        @JSONField(name = "num")
        public String num;

        /**
         * readNum here, and Page.total below, are strings, unlike the int total of the catalog
         * model.
         */
        @JSONField(name = "read_num")
        public String readNum;

        @JSONField(name = "cover")
        public CoverInfo cover;

        @JSONField(name = "edit_target")
        public String editTarget;

        /**
         * Tags start as an empty list, as do chapter items, for objects built without parsing.
         */
        @JSONField(name = "tags")
        public ArrayList<Tag> tags = new ArrayList<>();
    }

    public static class Tag {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "target")
        public String target;
    }

    public static class Page {
        @JSONField(name = "total")
        public String total;

        @JSONField(name = "items")
        public ArrayList<Paragraph> items = new ArrayList<>();
    }

    /**
     * One chapter row: title and desc are displayed, and target is routed when the row is tapped.
     */
    public static class Paragraph {
        @JSONField(name = "chapter_id")
        public String chapterId;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "desc")
        public String desc;

        @JSONField(name = "target")
        public String target;
    }
}
