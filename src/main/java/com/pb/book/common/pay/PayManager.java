package com.pb.book.common.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.weldelia.app_mangguo.Application;
import com.pb.book.common.AppConfig;
import com.pb.book.account.AccountManager;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.StringUtils;
import com.pb.book.common.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import de.greenrobot.event.EventBus;
import platform.http.error.HttpError;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayManager {
    private final String defaultTag = "";

    // wechat
    private IWXAPI wxApi;

    private static PayManager instance;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    ///////////////////////////////////////////////////////////////////////////
    // wechat
    ///////////////////////////////////////////////////////////////////////////

    public void payByWeChat(final MGBaseActivity activity, Map<String, String> params) {
        activity.showLoading();
        ApiRequest request = new ApiRequest(defaultTag);
        params.put("userid", AccountManager.getInstance().getUserId());
        params.put("type", "1");
        request.post(params, new ResponseCallback<WxPayResponse>() {

            @Override
            public void onSuccess(WxPayResponse responseData) {
                if (responseData == null || responseData.appId == null) {
                    ToastUtils.showToast("");
                    return;
                }
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(Application.getInstance().getApplicationContext(), responseData.appId);
                    if (!wxApi.registerApp(responseData.appId)) {
                        ToastUtils.showToast("");
                        return;
                    }
                }
                PayReq req = new PayReq();
                req.appId = responseData.appId;
                req.partnerId = responseData.partnerId;
                req.prepayId = responseData.prepayId;
                req.nonceStr = responseData.nonceStr;
                req.timeStamp = responseData.timeStamp;
                req.packageValue = responseData.packageValue;
                req.sign = responseData.sign;
                // minimum WeChat API level that supports payment
                if (wxApi.getWXAppSupportAPI() < 570425345) {
                    ToastUtils.showToast("");
                    return;
                }
                if (!wxApi.sendReq(req)) {
                    ToastUtils.showToast("");
                }
            }

            @Override
            protected void onFailure(HttpError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                activity.hideLoading();
            }
        });
    }


    public void openH5Page(Context context, Map<String, String> payParam) {
        payParam.put("source", "app_" + AppConfig.getChannel());
        String url = AppConfig.getRechargeUrl();
        String part = "";
        for (String key : payParam.keySet()) {
            part += "&" + key + "=" + payParam.get(key);
        }
        if (url.contains("?")) {
            url += part;
        } else {
            url += part.replaceFirst("&", "?");
        }
        UrlRouter.openUrl(context, "landevan://h5?url=" + URLEncoder.encode(url));
    }

    ///////////////////////////////////////////////////////////////////////////
    // alipay
    ///////////////////////////////////////////////////////////////////////////

    public void payByAlipay(final MGBaseActivity activity, Map<String, String> params) {
        activity.showLoading();
        ApiRequest request = new ApiRequest(defaultTag);
        params.put("userid", AccountManager.getInstance().getUserId());
        params.put("type", "3");
        params.put("source", "app_" + AppConfig.getChannel());
        request.post(params, new ResponseCallback<AlipayOrderInfo>() {

            @Override
            public void onSuccess(AlipayOrderInfo responseData) {
                String orderStr =
                        "app_id=" + StringUtils.urlEncode(responseData.appId) +
                                "&biz_content=" + StringUtils.urlEncode(responseData.bizContent) +
                                "&charset=" + StringUtils.urlEncode(responseData.charset) +
                                "&method=" + StringUtils.urlEncode(responseData.method) +
                                "&notify_url=" + StringUtils.urlEncode(responseData.notifyUrl) +
                                "&sign_type=" + StringUtils.urlEncode(responseData.signType) +
                                "&timestamp=" + StringUtils.urlEncode(responseData.timestamp) +
                                "&version=" + StringUtils.urlEncode(responseData.version) +
                                "&sign=" + StringUtils.urlEncode(responseData.sign);

                runAlipay(activity, orderStr, new PayCallback() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        String resultStatus = result.get("resultStatus");

                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtils.showToast("");
                            EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.ALI_PAY, PayResultEvent.PayResult.SUCCESS));
                        } else {
                            Log.e("AlipayAction", "pay failed, resultStatus: " + resultStatus);
                            if (!resultStatus.equals("6001")) {
                                ToastUtils.showToast("" + resultStatus);
                            }
                            EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PayType.ALI_PAY, PayResultEvent.PayResult.FAIL, resultStatus));
                        }
                    }
                });

            }

            @Override
            protected void onFailure(HttpError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                activity.hideLoading();
            }
        });
    }


    private void runAlipay(final Activity activity, final String orderInfo, final PayCallback callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 构造PayTask对象
                PayTask payTask = new PayTask(activity);
                // 进行支付任务
                final Map<String, String> result = payTask.payV2(orderInfo, true);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });

                Log.e("AlipayHelper", result.toString());
            }
        };
        thread.start();
    }

    interface PayCallback {
        void onResult(Map<String, String> result);
    }

    // Huawei pay is not implemented
    public void payByHuawei(final MGBaseActivity activity, HashMap<String, String> params) {
    }
}
