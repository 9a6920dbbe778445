/*
 * Shows a rewarded ad from a jump schema. It fetches the RewardAdManager instance for the ad unit
 * id in the query and hands it the novel id, order number and page.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pb.book.common.reward.RewardAdManager;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * desc：广告
 */
public class RewardAdAction extends BaseAction {


    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        String adUnitId = schema.getQueryParam("adUnitIdSuyi");
        String novelId = schema.getQueryParam("novel_id");
        String order_num = schema.getQueryParam("order_num");
        String page = schema.getQueryParam("page");
        // The ad is shown only when the context is an Activity and both the ad unit id and the
        // novel id are non-empty. Otherwise nothing happens, but true is still returned.
        if (context != null && !TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(novelId)
                && context instanceof Activity) {
            RewardAdManager rewardAdManager = RewardAdManager.getInstance(adUnitId);
            rewardAdManager.show((Activity) context, novelId, order_num, page);
        }
        return true;
    }
}
