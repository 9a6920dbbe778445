package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** Header above a category's right pane. */
public class RightPaneHeader {

    @JSONField(name = "title")
    public String title;
}
