/*
 * Reads only the pay_status key of a response; a missing key gives 0, unlike Chapter's default of
 * -1.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PayStatus {
    @JSONField(name = "pay_status")
    public int payStatus;
}
