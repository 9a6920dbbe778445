/*
 * One page of search results. The list stays null when absent, which callers check, and cnt feeds
 * the count header.
 */
package com.pb.book.search;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Novel;

import java.util.ArrayList;

public class SearchData {
    @JSONField(name = "words")
    public String words;
    @JSONField(name = "list")
    public ArrayList<Novel> list;
    @JSONField(name = "cnt")
    public String count = "";
}
