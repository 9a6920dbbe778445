/*
 * Wraps the switch_text_list key in a list, empty by default, of SwitchText holders that each
 * carry one text.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class SwitchTextList {

    @JSONField(name = "switch_text_list")
    public ArrayList<SwitchText> switchTextList = new ArrayList<>();

    public static class SwitchText {
        @JSONField(name = "text")
        public String text;
    }
}
