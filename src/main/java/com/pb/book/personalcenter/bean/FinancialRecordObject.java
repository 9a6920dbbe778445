/*
 * Models one page of financial records together with the sort options offered for it, parsed by
 * fastjson and Java-serializable. The outer object, its record items and its sort types all
 * implement Serializable, which Java serialization needs for every object reached through the
 * fields. PurchaseHistoryObject reuses SortItem and SortList from here, so changes to them affect
 * both.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class FinancialRecordObject implements Serializable {

    public static class SortItem implements Serializable {
        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "value")
        public String value = "";
    }

    public static class SortList implements Serializable {
        @JSONField(name = "list")
        public ArrayList<SortItem> list;

        @JSONField(name = "select")
        public SortItem select;

        /**
         * Starts with an empty list and an empty selection so neither is null before parsing.
         */
        public SortList() {
            list = new ArrayList<>();
            select = new SortItem();
        }
    }

    /**
     * No initializer, so it is null unless the JSON has a list key.
     */
    @JSONField(name = "list")
    public ArrayList<FinancialRecordItem> list;

    @JSONField(name = "next_page")
    public int nextPage;

    @JSONField(name = "sort_list")
    public SortList sort_list = new SortList();

    public static class FinancialRecordItem implements Serializable {

        @JSONField(name = "id")
        public long id;
        @JSONField(name = "title")
        public String title = "";
        @JSONField(name = "time")
        public long time;
        @JSONField(name = "text")
        public String text = "";
        @JSONField(name = "text_num")
        public String textNum = "";
        @JSONField(name = "text_char")
        public String textChar = "";

        @JSONField(name = "expire_info")
        public String expireInfo = "";

        @JSONField(name = "will_expire")
        public String will_expire = "";

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "money")
        public long money = 0;
        @JSONField(name = "egold")
        public long egold = 0;

    }
}
