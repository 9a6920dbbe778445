package com.prirenix.app000005.reward.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.prirenix.app000005.bean.ShareInformation;

import java.io.Serializable;

public class RewardAddResultObject implements Serializable {
    @JSONField(name = "consumption_id")
    public String consumptionId = "";

    @JSONField(name = "share")
    public ShareInformation shareInformation = new ShareInformation();
}
