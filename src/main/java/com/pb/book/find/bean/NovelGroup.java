/*
 * A named group of novels with a picture and a display name, all parsed by fastjson and starting
 * empty.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Novel;

import java.util.ArrayList;

public class NovelGroup {
    @JSONField(name="name")
    public String name="";
    @JSONField(name="novels")
    public ArrayList<Novel> novels = new ArrayList<Novel>();
    @JSONField(name="pic")
    public String pic = "";
    @JSONField(name="show_name")
    public String showName = "";

}
