/*
 * Carries one payment outcome, pairing the payment channel used with success or failure and a
 * result code.
 */
package com.prirenix.app000005.common.pay;

public class PayResultEvent {

    public enum PayResult {
        SUCCESS, FAIL
    }

    public enum PayType {
        ALI_PAY, WECHAT_PAY, HUAWEI_PAY
    }
    public PayResult result;
    public PayType type;
    /**
     * Stays "0" with the two-argument constructor; only the three-argument constructor replaces
     * it.
     */
    public String code = "0";

    public PayResultEvent(PayType type, PayResult result) {
        this.result = result;
        this.type = type;
    }

    public PayResultEvent(PayType type, PayResult result, String code) {
        this.result = result;
        this.type = type;
        this.code = code;
    }
}
