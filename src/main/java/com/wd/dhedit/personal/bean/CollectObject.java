/*
 * One page of the user's favourites parsed from JSON; hasMore equal to 1 tells the presenter
 * another page can be loaded.
 */
package com.wd.dhedit.personal.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.wd.dhedit.main.bean.NovelObject;

import java.util.ArrayList;

/**
 * 我的收藏：一页作品
 */
public class CollectObject {

    @JSONField(name = "page_num")
    public int pageNum;

    @JSONField(name = "has_more")
    public int hasMore;

    @JSONField(name = "items")
    public ArrayList<NovelObject> items = new ArrayList<>();
}
