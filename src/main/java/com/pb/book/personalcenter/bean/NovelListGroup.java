/*
 * Pairs a title with a list of Novel objects, both initialized so neither is null.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Novel;

import java.util.ArrayList;

public class NovelListGroup {
    @JSONField(name = "title")
    public String title = "";

    @JSONField(name = "list")
    public ArrayList<Novel> list = new ArrayList<>();
}
