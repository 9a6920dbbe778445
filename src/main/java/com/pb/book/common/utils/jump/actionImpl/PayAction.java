/*
 * Starts a payment chosen by the pay_type query value, forwarding the URL's full query map to the
 * payment manager as its arguments.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.ActivityStack;
import com.pb.book.common.pay.PayManager;
import com.pb.book.common.share.ShareTools;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.common.utils.jump.BaseAction;

import java.util.HashMap;

public class PayAction  extends BaseAction {
    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        // Every query parameter, including pay_type itself, goes to the payment call as the
        // argument map.
        HashMap<String, String> arguments = (HashMap<String, String>) url.getQueryParams();
        // A missing pay_type falls back to "1", so such URLs take the WeChat H5 path.
        String payType = url.getQueryParamOrDefault("pay_type", "1");
        if ("1".equals(payType)) { // 微信h5支付
            if (ShareTools.isWeixinInstalled(context)) {
               PayManager.getInstance().openH5Page(context,arguments);
            } else { // 未安装微信
                ToastUtils.showToast("请安装微信后再使用微信支付。");
            }
        } else if ("3".equals(payType)) { // 支付宝
            // If the app is not installed, a toast is shown and no payment starts.
            if (ShareTools.isAlipayInstalled(context)) {
                PayManager.getInstance().payByAlipay(
                        (MGBaseActivity) ActivityStack.getTopActivity(), arguments);
            } else {
                ToastUtils.showToast("请安装支付宝客户端再使用支付宝支付。");
            }
        } else if ("6".equals(payType)) { // 微信app支付
            // The check is on the passed context, but the payment is made with the activity at the
            // top of the stack.
            if (context instanceof MGBaseActivity) {
                PayManager.getInstance().payByWeChat(
                        (MGBaseActivity) ActivityStack.getTopActivity(), arguments);
            }
        }
        // true is returned on every path, including a toast for a missing app or an unmatched type
        // such as "2".
        return true;
    }
}
