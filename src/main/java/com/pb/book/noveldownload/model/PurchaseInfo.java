/*
 * Data holder for purchase options, filled from JSON by fastjson using the annotated key names.
 */
package com.pb.book.noveldownload.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class PurchaseInfo {
    @JSONField(name = "show_pay")
    public int showPay;
    @JSONField(name = "purchase_num")
    public int purchaseNum;
    @JSONField(name = "pay_schema")
    public String paySchema;
    @JSONField(name = "remaining_sum_text")
    public String remainingSumText ;
    @JSONField(name = "list")
    public ArrayList<Integer> purchaseList;

    /**
     * The strings start empty and the list starts as an empty list, so keys missing from the JSON
     * leave them empty rather than null.
     */
    public PurchaseInfo() {
        paySchema = "";
        remainingSumText ="";
        purchaseList = new  ArrayList<>();
    }
}
