/*
 * Holds a board's novel list with start and end times read from s_time and e_time; both times stay
 * 0 when absent.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Novel;

import java.util.ArrayList;

public class BoardListBean {
    @JSONField(name="s_time")
    public long startTime = 0;
    @JSONField(name="e_time")
    public long endTime = 0;
    @JSONField(name="list")
    public ArrayList<Novel> novels = new ArrayList<Novel>();
}
