/*
 * Describes warning data: a bind_phone flag, check item, agreement url, warning title and a list
 * of titled warning entries.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class WarnObject {

    public static class WarnItem {
        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "info")
        public String info = "";
    }

    @JSONField(name = "bind_phone")
    public int bindPhone;

    @JSONField(name = "check_item")
    public String checkItem = "";

    @JSONField(name = "agreement_url")
    public String agreementUrl = "";

    @JSONField(name = "warn_title")
    public String warnTitle = "";

    @JSONField(name = "warn_info")
    public ArrayList<WarnItem> warnInfo;

    /**
     * Creates warnInfo so it is non-null even if the JSON omits warn_info.
     */
    public WarnObject() {
        warnInfo = new ArrayList<>();
    }
}
