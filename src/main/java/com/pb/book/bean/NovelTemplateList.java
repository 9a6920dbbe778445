/*
 * Holds a list of novels returned together with a template string; both stay null when their keys
 * are missing.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class NovelTemplateList {

    @JSONField(name = "list")
    public ArrayList<Novel> list;

    @JSONField(name = "template")
    public String template;
}
