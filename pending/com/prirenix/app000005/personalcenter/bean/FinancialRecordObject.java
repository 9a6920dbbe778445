/*
 * Maps the JSON of a paged financial-record list for fastjson: the current sort choice with its
 * options, the next page number and the records. String fields start as empty strings and
 * sort_list starts as an empty object, so they are non-null unless the response sets them
 * otherwise.
 */
package com.prirenix.app000005.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class FinancialRecordObject implements Serializable {

    @JSONField(name = "sort_list")
    public SortList sort_list = new SortList();
    /**
     * Page number to request next, copied as received; it is 0 if the key is absent.
     */
    @JSONField(name = "next_page")
    public int nextPage;
    @JSONField(name = "list")
    public ArrayList<FinancialRecordItem> list;

    public static class FinancialRecordItem implements Serializable{
        @JSONField(name = "id")
        public long id;
        @JSONField(name = "title")
        public String title = "";
        @JSONField(name = "text")
        public String text = "";
        @JSONField(name = "text_num")
        public String textNum = "";
        @JSONField(name = "text_char")
        public String textChar = "";
        @JSONField(name = "time")
        public long time;
        @JSONField(name = "expire_info")
        public String expireInfo = "";
        /**
         * Amounts are whole numbers (long), unlike the purchase-history item, where egold is a
         * String.
         */
        @JSONField(name = "egold")
        public long egold;
        @JSONField(name = "money")
        public long money;
        @JSONField(name = "will_expire")
        public String will_expire = "";
        @JSONField(name = "schema")
        public String schema = "";
    }

    /**
     * Holds the selected sort entry plus all choices; PurchaseHistoryObject reuses this class for
     * its filter_list.
     */
    public static class SortList implements Serializable{
        @JSONField(name = "select")
        public SortItem select = new SortItem();
        @JSONField(name = "list")
        public ArrayList<SortItem> list = new ArrayList<>();
    }

    /**
     * One sort option as a display name and the value it stands for.
     */
    public static class SortItem implements Serializable{
        @JSONField(name = "name")
        public String name = "";
        @JSONField(name = "value")
        public String value = "";
    }

}
