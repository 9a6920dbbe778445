/*
 * Pairs a sort type with the novels from the list key, which are stored in bannerList.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Novel;

import java.util.ArrayList;

public class SortedNovelList {

    @JSONField(name = "sort_type")
    public int sortType;
    @JSONField(name="list")
    public ArrayList<Novel> bannerList = new ArrayList<Novel>();

}
