/*
 * Models sharing reward data: a list of shared novels with income and optional share image, coupon
 * totals, ranks and several text fields. Novel entries hold a ShareImage that stays null unless
 * the JSON provides a share key.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ShareRewardInfo {
    public static class ShareNovelInfo {

        @JSONField(name = "novel_name")
        public String novelName = "";

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "summary")
        public String summary = "";

        /**
         * Income is a double, the only fractional field here.
         */
        @JSONField(name = "income")
        public double income;

        @JSONField(name = "share")
        public ShareImage share = null;
    }

    public static class ShareImage {

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "url")
        public String url = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "desc")
        public String desc = "";
    }

    @JSONField(name = "unit")
    public String unit = "";

    @JSONField(name = "share_novel_info")
    public ArrayList<ShareNovelInfo> shareNovelInfo;

    /**
     * An int, zero when the key is absent.
     */
    @JSONField(name = "new_invite_log")
    public int newInviteLog;

    /**
     * The three coupon strings start as "0" rather than empty, so unparsed values read as zero
     * text.
     */
    @JSONField(name = "share_coupon")
    public String shareCoupon = "0";

    @JSONField(name = "today_share_coupon")
    public String todayShareCoupon = "0";

    @JSONField(name = "week_share_coupon")
    public String weekShareCoupon = "0";

    @JSONField(name = "today_rank")
    public String todayRank = "";

    @JSONField(name = "week_rank")
    public String weekRank = "";

    @JSONField(name = "rule_schema")
    public String ruleSchema = "";

    @JSONField(name = "area")
    public String area = "";

    @JSONField(name = "percent")
    public String percent = "";


    /**
     * Ensures shareNovelInfo is a non-null list before parsing.
     */
    public ShareRewardInfo() {
        shareNovelInfo = new ArrayList<>();
    }
}
