/*
 * Activity entry with id and title, parsed from JSON by fastjson.
 */
package com.wd.dhedit.novel.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 发布作品时可参加的活动
 */
public class ActBean {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "title")
    public String title;
}
