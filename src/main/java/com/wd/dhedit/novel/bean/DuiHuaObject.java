/*
 * fastjson model of one chapter of a dialogue novel, exchanged whole with the editor requests. It
 * is Serializable so it can travel through Java serialization, for example in Android intents.
 * Each Content pairs a type code with a Detail holding text, an image cover or audio, depending on
 * that type.
 */
package com.wd.dhedit.novel.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.wd.dhedit.main.bean.CoverInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 对话小说的组成部分：角色与一条条对话内容
 */
public class DuiHuaObject implements Serializable {

    /** 一章的角色（不含"添加角色"和旁白） */
    @JSONField(name = "roles")
    public List<Role> roles = new ArrayList<>();

    /** 一章的内容，按顺序 */
    @JSONField(name = "contents")
    public List<Content> contents = new ArrayList<>();

    /**
     * 角色；id 为 -2 是"添加角色"按钮，-3 是旁白
     */
    public static class Role implements Serializable {
        @JSONField(name = "id")
        public long id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "head_url")
        public String headUrl;

        /** 1 为当前选中 */
        @JSONField(name = "select_state")
        public int selectState;
    }

    /**
     * 一条内容：type 1 文字，2 图片，3 语音，101 旁白文字，其他为旁白图片
     */
    public static class Content implements Serializable {
        @JSONField(name = "type")
        public int type;

        /**
         * Detail, and the Audio inside it, start non-null so the presenter can set fields on a
         * freshly built Content directly.
         */
        @JSONField(name = "detail")
        public Detail detail = new Detail();
    }

    public static class Detail implements Serializable {
        /**
         * Id of the role that sent this item. The editor copies the selected role's id here,
         * including the aside role's.
         */
        @JSONField(name = "user_id")
        public long userId;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "cover")
        public CoverInfo cover;

        @JSONField(name = "audio")
        public Audio audio = new Audio();
    }

    public static class Audio implements Serializable {
        /** 秒 */
        @JSONField(name = "duration")
        public int duration;

        @JSONField(name = "path")
        public String path;
    }
}
