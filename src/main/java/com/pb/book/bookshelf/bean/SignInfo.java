/*
 * Holds the sign-in state returned by the server: whether the user has signed in today, the streak
 * length, the coin amounts, a schema for the prompt dialog, and share data for posting the result.
 */
package com.pb.book.bookshelf.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * share has no initializer, so it stays null when the response has no share key, unlike the String
 * fields, which start as "".
 */
public class SignInfo implements Serializable {
    /**
     * 提示弹窗跳转schema
     */
    @JSONField(name = "schema")
    public String schema = "";
    /**
     * 签到成功后显示
     */
    @JSONField(name = "egold")
    public int egold;
    /**
     * 签到状态
     */
    @JSONField(name = "is_sign")
    public boolean is_sign;
    /**
     * 连续签到天数
     */
    @JSONField(name = "sum_sign")
    public int sum_sign;
    /**
     * 金币
     */
    @JSONField(name = "sign_egold")
    public int sign_egold;
    /**
     * 签到分享数据
     */
    @JSONField(name = "share")
    public ShareInfo share;

    /**
     * Image, description, title and link of a share; each starts as "" so a partial share object
     * still gives non-null Strings.
     */
    public static class ShareInfo implements Serializable {
        /**
         * 分享图片地址
         */
        @JSONField(name = "pic")
        public String picUrl = "";
        /**
         * 分享描述
         */
        @JSONField(name = "desc")
        public String description = "";

        /**
         * 分享标题
         */
        @JSONField(name = "title")
        public String title = "";
        /**
         * 分享地址
         */
        @JSONField(name = "url")
        public String url = "";
    }
}
