/*
 * Maps the reading-reward dialog for fastjson: a link for more gifts, an amount and an accumulated
 * day count, all strings that default to empty.
 */
package com.prirenix.app000005.personalcenter.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ReadRewardDialogObject implements Serializable{

    @JSONField(name = "get_more_gift_link")
    @NonNull
    public String get_more_gift_link = "";
    @JSONField(name = "money")
    @NonNull
    public String money = "";
    @JSONField(name = "ac_read_days")
    @NonNull
    public String ac_read_days = "";
}
