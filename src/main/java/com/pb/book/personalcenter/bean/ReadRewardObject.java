/*
 * Models a reading reward page: summary strings and read duration, a read task with a list of
 * daily task items, and a read record with a list of record items. The outer constructor and the
 * nested constructors together make readTask, readRecord and both of their lists non-null before
 * parsing. All types implement Serializable so the whole tree can be serialized together.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadRewardObject implements Serializable {

    public static class ReadTaskItem implements Serializable {
        /**
         * Day and status are ints, zero when absent; the three strings start empty.
         */
        @JSONField(name = "day")
        public int day;
        @JSONField(name = "status")
        public int status;

        @JSONField(name = "text")
        public String text = "";

        @JSONField(name = "money_text")
        public String moneyText = "";

        @JSONField(name = "go_link")
        public String go_link = "";
    }

    public static class ReadTask implements Serializable {
        @JSONField(name = "list")
        public ArrayList<ReadTaskItem> list;

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "desc")
        public String desc = "";

        /**
         * Creates the list up front so an absent list key leaves it empty, not null.
         */
        public ReadTask() {
            list = new ArrayList<>();
        }
    }

    public static class ReadRecordItem implements Serializable {
        @JSONField(name = "status")
        public int status;

        @JSONField(name = "num")
        public String num = "";
    }

    public static class ReadRecord implements Serializable {

        @JSONField(name = "list")
        public ArrayList<ReadRecordItem> list;

        @JSONField(name = "title")
        public String title = "";

        public ReadRecord() {
            list = new ArrayList<>();
        }
    }


    @JSONField(name = "share_link")
    public String share_link = "";

    @JSONField(name = "read_duration")
    public int readDuration;

    @JSONField(name = "ac_read_days")
    public String acReadDays = "";

    @JSONField(name = "total_money")
    public String totalMoney = "";

    @JSONField(name = "but_text")
    public String butText = "";

    @JSONField(name = "but_link")
    public String butLink = "";

    @JSONField(name = "read_task")
    public ReadTask readTask;

    @JSONField(name = "read_record")
    public ReadRecord readRecord;

    /**
     * Builds both nested objects, whose own constructors create their lists.
     */
    public ReadRewardObject() {
        super();

        readTask = new ReadTask();
        readRecord = new ReadRecord();
    }
}
