/*
 * Models filters on two levels: a group holds TagOption entries, each option carries one TagGroup,
 * and that group holds TagValue entries. Nested objects and lists start non-null, so the full
 * chain can be read without null checks when a key is missing.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class NovelFilterGroup {
    @JSONField(name="name")
    public String name="";

    @JSONField(name="key")
    public String key = "";

    @JSONField(name="values")
    public ArrayList<TagOption> values = new ArrayList<TagOption>();

    /**
     * Has no JSONField name and starts at 0, as does TagGroup.index.
     */
    public int index;

    public static class TagOption {
        @JSONField(name="id")
        public String id = "";

        @JSONField(name="name")
        public String name="";

        /**
         * Starts as an empty group, so an option without tag_info reads as having no values.
         */
        @JSONField(name="tag_info")
        public TagGroup tagInfo = new  TagGroup();
    }

    public static class TagGroup {
        @JSONField(name="name")
        public String name="";

        @JSONField(name="values")
        public ArrayList<TagValue> values = new ArrayList<TagValue>();

        @JSONField(name="key")
        public String key = "";
        public int index;
    }

    public static class TagValue {
        @JSONField(name="id")
        public String id = "";

        @JSONField(name="name")
        public String name = "";
    }
}
