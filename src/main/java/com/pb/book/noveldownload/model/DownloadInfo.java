/*
 * Plain data holder for download options, filled from JSON by fastjson. Each public field maps to
 * the snake_case key named in its annotation.
 */
package com.pb.book.noveldownload.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class DownloadInfo {
    @JSONField(name = "show_pay")
    public int showPay;
    @JSONField(name = "download_paragraph_cnt")
    public int downloadParagraphCount;
    @JSONField(name = "download_default_num")
    public int downloadDefaultNum;
    @JSONField(name = "download_type_list")
    public ArrayList<Integer> downloadTypeList = new ArrayList<>();
    @JSONField(name = "user_level")
    public String userLevel ;
    @JSONField(name = "discount_text")
    public String discountText ;
    @JSONField(name = "remaining_sum_text")
    public String remainingSumText ;
    @JSONField(name = "regulation_text")
    public String regulationText ;
    @JSONField(name = "pay_schema")
    public String paySchema ;

    /**
     * The string fields start as empty strings rather than null, so keys missing from the JSON
     * still leave readable values. The int fields default to 0, and the list starts empty.
     */
    public DownloadInfo() {
        userLevel = "";
        discountText = "";
        regulationText = "";
        paySchema = "";
        remainingSumText = "";
    }

}
