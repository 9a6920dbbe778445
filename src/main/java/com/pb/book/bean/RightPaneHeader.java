package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** Header above a category's right pane. */
public class RightPaneHeader {

    @JSONField(name = "title")
    public String title;

    /** The period choices of the pane; each value is the filter sent for the list. */
    @JSONField(name = "options")
    public ArrayList<Option> options = new ArrayList<>();

    public static class Option {
        @JSONField(name = "value")
        public String value;
    }
}
