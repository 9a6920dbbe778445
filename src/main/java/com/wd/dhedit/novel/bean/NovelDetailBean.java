/*
 * fastjson model carrying an existing work's name, intro and cover.
 */
package com.wd.dhedit.novel.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.wd.dhedit.main.bean.CoverInfo;

/**
 * 已有作品的名称、封面和简介（发布前回填）
 */
public class NovelDetailBean {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "intro")
    public String intro;

    /**
     * Starts as an empty CoverInfo rather than null for objects built without parsing.
     */
    @JSONField(name = "cover")
    public CoverInfo cover = new CoverInfo();
}
