/*
 * Maps the reading-reward page for fastjson: reading duration, share and button links, accumulated
 * days, total amount, a task section and a record section. Nested sections and lists start as
 * empty objects, so screens can walk readTask.list and readRecord.list without null checks unless
 * the response sends null.
 */
package com.prirenix.app000005.personalcenter.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadRewardObject implements Serializable{
    @JSONField(name = "read_duration")
    @NonNull
    public int readDuration;
    @JSONField(name = "share_link")
    @NonNull
    public String share_link = "";
    @JSONField(name = "ac_read_days")
    @NonNull
    public String acReadDays = "";
    /**
     * Kept as a String, as the JSON supplies it, not as a number.
     */
    @JSONField(name = "total_money")
    @NonNull
    public String totalMoney = "";
    @JSONField(name = "but_text")
    @NonNull
    public String butText = "";
    @JSONField(name = "but_link")
    @NonNull
    public String butLink = "";
    @JSONField(name = "read_task")
    public ReadTask readTask = new ReadTask();
    @JSONField(name = "read_record")
    public ReadRecord readRecord = new ReadRecord();

    /**
     * Task section: a title, a description and a list of day-based tasks.
     */
    public static class ReadTask implements Serializable{
        @JSONField(name = "title")
        @NonNull
        public String title = "";
        @JSONField(name = "desc")
        @NonNull
        public String desc = "";
        @JSONField(name = "list")
        @NonNull
        public ArrayList<ReadTaskItem> list = new ArrayList<>();
    }

    /**
     * One task row with its text, reward text, target link, day count and an integer status taken
     * as received.
     */
    public static class ReadTaskItem implements Serializable{
        @JSONField(name = "text")
        @NonNull
        public String text = "";
        @JSONField(name = "money_text")
        @NonNull
        public String moneyText = "";//奖励金额
        @JSONField(name = "go_link")
        @NonNull
        public String go_link = "";
        @JSONField(name = "day")
        public int day; //活动天数
        @JSONField(name = "status")
        public int status;
    }

    /**
     * Record section: a title plus one item per record entry.
     */
    public static class ReadRecord implements Serializable{
        @JSONField(name = "title")
        @NonNull
        public String title = "";
        @JSONField(name = "list")
        @NonNull
        public ArrayList<ReadRecordItem> list = new ArrayList<>();
    }

    /**
     * One record cell with an integer status taken as received.
     */
    public static class ReadRecordItem implements Serializable{
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "num")
        @NonNull
        public String num = ""; //文案信息
    }
}
