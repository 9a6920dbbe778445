package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** The sub-categories (tags) of a category filter. */
public class SubCategoryResponse {

    @JSONField(name = "tags")
    public ArrayList<NovelTag> tags = new ArrayList<>();
}
