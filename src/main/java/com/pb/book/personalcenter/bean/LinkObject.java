/*
 * Carries a single url string parsed from JSON, empty by default.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LinkObject {

    @JSONField(name = "url")
    public String url = "";
}
