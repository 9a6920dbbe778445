/*
 * One page of the user's works parsed from JSON; hasMore of 1 means more pages follow, and items
 * starts empty so a reply without it adds nothing.
 */
package com.wd.dhedit.personal.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.wd.dhedit.main.bean.NovelObject;

import java.util.ArrayList;

/**
 * 我的创作：一页作品和"新建作品"的地址
 */
public class CreateObject {

    @JSONField(name = "page")
    public int page;

    @JSONField(name = "has_more")
    public int hasMore;

    /** 新建作品 */
    @JSONField(name = "link")
    public String link;

    @JSONField(name = "items")
    public ArrayList<NovelObject> items = new ArrayList<>();
}
