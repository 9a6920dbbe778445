package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** The category pages of the find tab. */
public class CategoryResponse {

    @JSONField(name = "categories")
    public ArrayList<CategoryFilter> categories = new ArrayList<>();
}
