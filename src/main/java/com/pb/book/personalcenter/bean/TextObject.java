/*
 * Wraps one text string mapped from the text key, starting empty.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TextObject {

    @JSONField(name = "text")
    public String text = "";
}
