package com.pb.book.active.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardObject {
    @JSONField(name = "coupon")
    public int coupon;

    @JSONField(name = "egold")
    public int egold;

    @JSONField(name = "add_coupon")
    public int addCoupon;
}
