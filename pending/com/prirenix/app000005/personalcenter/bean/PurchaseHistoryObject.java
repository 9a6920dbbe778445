/*
 * Maps a paged purchase-history list for fastjson: the filter choices, the next page number and
 * one item per purchase that carries book and chapter ids. filter_list uses
 * FinancialRecordObject.SortList, so its entries are FinancialRecordObject.SortItem objects and
 * not the classes declared here.
 */
package com.prirenix.app000005.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseHistoryObject implements Serializable {

    @JSONField(name = "filter_list")
    public FinancialRecordObject.SortList filter_list = new FinancialRecordObject.SortList();
    @JSONField(name = "next_page")
    public int nextPage;
    /**
     * Has no initializer, so it is null when the response has no "list" key.
     */
    @JSONField(name = "list")
    public ArrayList<PurchaseHistoryItem> list;

    public static class PurchaseHistoryItem implements Serializable{
        @JSONField(name = "id")
        public long id;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "novel_name")
        public String novel_name;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "novel_id")
        public long novel_id;
        @JSONField(name = "paragraph_id")
        public long paragraph_id;
        @JSONField(name = "add_time")
        public long add_time;
        @JSONField(name = "text_num")
        public String textNum = "";
        @JSONField(name = "text_char")
        public String textChar = "";
        @JSONField(name = "text_time")
        public String text_time = "";
        /**
         * A String here, whereas FinancialRecordItem keeps egold as a long.
         */
        @JSONField(name = "egold")
        public String egold;
        @JSONField(name = "icon")
        public String icon;
    }

    /**
     * Has the same shape as FinancialRecordObject.SortList, but filter_list above is typed with
     * that other class.
     */
    public static class SortList implements Serializable{
        @JSONField(name = "select")
        public FinancialRecordObject.SortItem select = new FinancialRecordObject.SortItem();
        @JSONField(name = "list")
        public ArrayList<FinancialRecordObject.SortItem> list = new ArrayList<>();
    }

    public static class SortItem implements Serializable{
        @JSONField(name = "name")
        public String name = "";
        @JSONField(name = "value")
        public String value = "";
    }
}
