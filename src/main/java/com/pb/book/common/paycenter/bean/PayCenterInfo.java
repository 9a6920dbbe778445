package com.pb.book.common.paycenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** The recharge center: the user's balance, the amounts on offer (book beans, VIP) and the pay method. */
public class PayCenterInfo {

    @JSONField(name = "user_info")
    public UserInfo user_info = new UserInfo();

    /** Id of the amount selected at first. */
    @JSONField(name = "price_id")
    public String price_id = "";

    @JSONField(name = "egold")
    public Group egold = new Group();

    @JSONField(name = "vip")
    public Group vip = new Group();

    /** 1: WeChat first, otherwise Alipay. */
    @JSONField(name = "pay_type")
    public int pay_type;

    @JSONField(name = "warm_prompt")
    public ArrayList<String> warm_prompt = new ArrayList<>();

    public static class UserInfo {
        @JSONField(name = "userid")
        public String userid = "";

        @JSONField(name = "egold")
        public String egold = "";

        @JSONField(name = "coupon")
        public String coupon = "";
    }

    public static class Group {
        @JSONField(name = "list")
        public ArrayList<Infos> list = new ArrayList<>();
    }

    /** One amount to buy. */
    public static class Infos {
        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "money")
        public String money = "";
    }
}
