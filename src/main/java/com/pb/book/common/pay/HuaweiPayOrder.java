package com.pb.book.common.pay;

import com.alibaba.fastjson.annotation.JSONField;

public class HuaweiPayOrder {
    @JSONField(name = "merchantId")
    public String merchantId = "";

    @JSONField(name = "productName")
    public String productName = "";

    @JSONField(name = "serviceCatalog")
    public String serviceCatalog = "";

    @JSONField(name = "applicationID")
    public String applicationId = "";

    @JSONField(name = "amount")
    public String amount = "";

    @JSONField(name = "productDesc")
    public String productDesc = "";

    @JSONField(name = "requestId")
    public String requestId = "";

    @JSONField(name = "sdkChannel")
    public int sdkChannel;

    @JSONField(name = "url")
    public String url = "";

    @JSONField(name = "sign")
    public String sign = "";

    @JSONField(name = "extReserved")
    public String extReserved = "";

    @JSONField(name = "merchantName")
    public String merchantName = "";
}
