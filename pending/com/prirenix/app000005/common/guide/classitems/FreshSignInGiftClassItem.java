/*
 * Queue entry for the new-user sign-in gift page. It shows when the configured sign-in time is
 * newer than the time last stored for the current account.
 */
package com.prirenix.app000005.common.guide.classitems;

import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.active.FreshSignActivity;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.bean.AppConfigObject;
import com.prirenix.app000005.common.guide.PageQueueClassItem;
import com.prirenix.app000005.common.utils.PreferenceUtils;

public class FreshSignInGiftClassItem extends PageQueueClassItem {


    public FreshSignInGiftClassItem() {
        super(FreshSignActivity.class);
    }

    @Override
    public boolean shouldShow() {


        boolean shouldShow = false;

        AppConfigObject appConfig = AppConfigManager.getInstance().getAppConfig();

        // Only the config and its signNewWelfareInfo are checked for null. If either is missing,
        // the item is skipped.
        if (null != appConfig && null != AppConfigManager.getInstance().getAppConfig().signNewWelfareInfo) {

            long lastTime;

            if (!AccountManager.getInstance().isLoggedIn()) {
                // Logged-out users share the key suffix -1, and signed-in users get one key per
                // user id. Nothing in this class writes these values, and a missing value reads as
                // 0.
                lastTime = PreferenceUtils.getLong("sign_new_welfare_time_-1", 0L);
            } else {
                lastTime = PreferenceUtils.getLong("sign_new_welfare_time_" + AccountManager.getInstance().getUserId(), 0L);
            }

            // The comparison is strict: a config time of 200 against a stored 150 shows the page,
            // and equal times do not. With no stored value, any positive config time shows it.
            if (AppConfigManager.getInstance().getSignNewWelfareTime() > lastTime) {
                shouldShow = true;
            }

        }
        return shouldShow;
    }

    @Override
    public QueueCode getQueueCode() {
        return QueueCode.NEXT;
    }
}
