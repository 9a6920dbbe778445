package com.pb.book.common.pay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信统一下单返回参数
 */
public class WxPayResponse {
    @JSONField(name = "return_msg")
    public String returnMsg;

    @JSONField(name = "appid")
    public String appId;

    @JSONField(name = "mch_id")
    public String partnerId;

    @JSONField(name = "nonce_str")
    public String nonceStr;

    @JSONField(name = "out_trade_no")
    public String outTradeNo;

    @JSONField(name = "sign")
    public String sign;

    @JSONField(name = "result_code")
    public String resultCode;

    @JSONField(name = "prepay_id")
    public String prepayId;

    @JSONField(name = "trade_type")
    public String tradeType;

    @JSONField(name = "code_url")
    public String codeUrl;

    @JSONField(name = "timeStamp")
    public String timeStamp;

    @JSONField(name = "package")
    public String packageValue;
}
