/*
 * Data holder for the payment details of a download, filled from JSON by fastjson using the
 * annotated key names. The costs are kept as strings, not numbers.
 */
package com.pb.book.noveldownload.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PayDetailInfo {
    @JSONField(name = "show_pay")
    public int showPay;
    @JSONField(name = "download_paragraph_cnt")
    public int downloadParagraphCount;
    @JSONField(name = "download_paragraph_pay_cnt")
    public int downloadParagraphPayCount;
    @JSONField(name = "discount_cnt_cost")
    public String discountCntCost ;
    @JSONField(name = "origin_cnt_cost")
    public String originCntCost ;
    @JSONField(name = "user_level")
    public String userLevel ;
    @JSONField(name = "discount_text")
    public String discountText ;
    @JSONField(name = "download_paragraph_text")
    public String downloadParagraphText ;
    @JSONField(name = "remaining_sum_text")
    public String remainingSumText ;
    @JSONField(name = "schema")
    public String schema ;

    /**
     * Every string field starts empty, so keys missing from the JSON read as empty instead of
     * null.
     */
    public PayDetailInfo() {
        discountCntCost = "";
        originCntCost = "";
        userLevel = "";
        discountText = "";
        downloadParagraphText = "";
        remainingSumText = "";
        schema = "";
    }
}
