/*
 * Maps payment-screen data for fastjson: the available pay methods, the priced options and a text
 * line. None of the top-level fields has an initializer, so each one is null when its key is
 * missing from the JSON.
 */
package com.prirenix.app000005.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class PayInfoObject implements Serializable {

    @JSONField(name = "pay_method")
    public ArrayList<PayMethodItem> pay_method;
    @JSONField(name = "price_list")
    public ArrayList<PriceItem> price_list;
    @JSONField(name = "text")
    public String text;

    /**
     * A pay method as an integer type code plus a display name.
     */
    public static class PayMethodItem implements Serializable {
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "name")
        public String name;
    }

    /**
     * One price option; egold and money are whole numbers, and schema is the only field that
     * starts as an empty string.
     */
    public static class PriceItem implements Serializable {
        @JSONField(name = "id")
        public long id;
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "egold")
        public long egold;
        @JSONField(name = "money")
        public long money;
        @JSONField(name = "lottery")
        public int lottery;
        @JSONField(name = "schema")
        public String schema = "";
    }
}
