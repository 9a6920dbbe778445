/*
 * Fastjson-mapped result of adding a reward, holding a consumption id and share info, both
 * non-null by default.
 */
package com.pb.book.reward.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.ShareInformation;

import java.io.Serializable;

public class RewardAddResultObject implements Serializable {
    @JSONField(name = "consumption_id")
    public String consumptionId = "";
    @JSONField(name = "share")
    public ShareInformation shareInformation = new ShareInformation();
}
