/*
 * Queue entry for the red package page. It shows at most once, and only while the config supplies
 * non-empty red package info.
 */
package com.prirenix.app000005.common.guide.classitems;

import android.text.TextUtils;

import com.prirenix.app000005.active.RedPackageActivity;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.guide.PageQueueClassItem;
import com.prirenix.app000005.common.utils.PreferenceUtils;

public class RedPackageClassItem extends PageQueueClassItem {

    public RedPackageClassItem() {
        super(RedPackageActivity.class);
    }

    @Override
    public boolean shouldShow() {
        boolean shouldShow = (!PreferenceUtils.getBoolean("RedPackageActivity", false) && !TextUtils.isEmpty(AppConfigManager.getInstance().getRedPackageInfo()));

        if (shouldShow) {
            // The flag is written as soon as the answer is true, before the page launches. A
            // second call therefore returns false even if the page never appeared.
            PreferenceUtils.putBoolean("RedPackageActivity", true);
        }

        return shouldShow;
    }

    @Override
    public QueueCode getQueueCode() {
        // BREAK ends the queue when this page returns.
        return QueueCode.BREAK;
    }
}
