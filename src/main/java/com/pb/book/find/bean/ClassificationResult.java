package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Novel;

import java.util.ArrayList;

/**
 * One page of the library's filtered books; meta is the tag mode that decides whether a row shows
 * its third column text.
 */
public class ClassificationResult {
    @JSONField(name = "books")
    public ArrayList<Novel> books = new ArrayList<>();

    @JSONField(name = "meta")
    public int meta;
}
