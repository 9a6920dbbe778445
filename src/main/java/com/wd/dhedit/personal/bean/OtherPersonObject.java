/*
 * An author's page parsed from JSON: name, avatar and intro, plus works in page.items. Both parts
 * start non-null, so the adapter can read them even when the reply leaves a field out.
 */
package com.wd.dhedit.personal.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.wd.dhedit.main.bean.NovelObject;

import java.util.ArrayList;

/**
 * 作者主页：作者信息和一页作品
 */
public class OtherPersonObject {

    @JSONField(name = "author")
    public Author author = new Author();

    @JSONField(name = "page")
    public Page page = new Page();

    public static class Author {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "avatar")
        public String avatar;

        @JSONField(name = "intro")
        public String intro;
    }

    public static class Page {
        @JSONField(name = "items")
        public ArrayList<NovelObject> items = new ArrayList<>();
    }
}
