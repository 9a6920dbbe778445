/*
 * Describes one named filter and its selectable id and name values as read from JSON; index has no
 * JSONField name and starts at 0.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class FilterGroup {
     @JSONField(name="name")
     public String name="";

     @JSONField(name="values")
     public ArrayList<FilterValue> values = new ArrayList<FilterValue>();

     @JSONField(name="key")
     public String key = "";

    public int index;

    public static class FilterValue {
        @JSONField(name="id")
        public String id = "";

        @JSONField(name="name")
        public String name = "";
    }

}
