/*
 * Asks the reward ad manager to preload an ad for a novel position when the URL supplies enough
 * data.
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
 * 预缓存suyi广告
 */
public class PreloadRewardAdAction extends BaseAction {


    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context, url, extras);
        // The ad unit comes from the adUnitIdSuyi parameter; order_num and page are optional and
        // may be null when forwarded.
        String adUnitId = url.getQueryParam("adUnitIdSuyi");
        String novelId = url.getQueryParam("novel_id");
        String orderNum = url.getQueryParam("order_num");
        String page = url.getQueryParam("page");

        // Preloading needs an Activity context plus non-empty ad unit and novel id; otherwise it
        // is skipped silently.
        if (context != null && !TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(novelId) && context instanceof Activity) {
            RewardAdManager
                    .getInstance(adUnitId)
                    .preload((Activity) context, novelId, orderNum, page);

        }
        // true is returned whether or not a preload was started.
        return true;
    }
}
