/*
 * Holds one category filter read from JSON; leftPane starts as an empty list of FilterItem
 * entries, while name and filter stay null when their keys are absent.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CategoryFilter {

    @JSONField(name = "sex")
    public int sex;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "filter")
    public String filter;

    @JSONField(name = "left_pane")
    public ArrayList<FilterItem> leftPane = new ArrayList<>();
}
