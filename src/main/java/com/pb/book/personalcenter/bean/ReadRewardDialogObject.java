/*
 * Carries the money, ac_read_days and get_more_gift_link strings in a Serializable object, each
 * empty until parsed.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ReadRewardDialogObject implements Serializable {

        @JSONField(name = "money")
        public String money = "";

        @JSONField(name = "ac_read_days")
        public String ac_read_days = "";

        @JSONField(name = "get_more_gift_link")
        public String get_more_gift_link = "";
}
