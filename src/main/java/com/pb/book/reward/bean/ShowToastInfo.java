/*
 * Fastjson-mapped holder for a show_toast string, empty when absent.
 */
package com.pb.book.reward.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ShowToastInfo {
    @JSONField(name = "show_toast")
    public String showToast = "";
}
