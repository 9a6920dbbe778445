/*
 * Holds a single text string read from the text key, empty by default.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TextContent {

    @JSONField(name = "text")
    public String text = "";
}
