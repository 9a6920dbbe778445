package com.pb.book.common.pay;

public class PayResultEvent {
    public enum PayType {
        ALI_PAY,
        WECHAT_PAY,
        HUAWEI_PAY,
    }

    public enum PayResult {
        SUCCESS,
        FAIL,
    }

    public PayResultEvent(PayType type, PayResult result) {
        this.result = result;
        this.type = type;
    }

    public PayResultEvent(PayType type, PayResult result, String errorCode) {
        this.result = result;
        this.type = type;
        this.errorCode = errorCode;
    }

    public PayType type;
    public PayResult result;
    public String errorCode = "0";
}
