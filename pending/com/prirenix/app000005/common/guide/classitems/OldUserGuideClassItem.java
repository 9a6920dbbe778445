/*
 * Decides whether the old-user guide page shows. The app config makes the decision only for
 * logged-out users who have not been flagged.
 */
package com.prirenix.app000005.common.guide.classitems;

import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.active.OldUserGuideActivity;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.guide.PageQueueClassItem;
import com.prirenix.app000005.common.utils.PreferenceUtils;

/**
 * 老用户引导
 */

public class OldUserGuideClassItem extends PageQueueClassItem {

    public OldUserGuideClassItem() {
        super(OldUserGuideActivity.class);
    }

    @Override
    public boolean shouldShow() {
        if (!AccountManager.getInstance().isLoggedIn()
                && !PreferenceUtils.getBoolean(itemClass.getSimpleName(), false)) {
            return AppConfigManager.getInstance().shouldShowOldUserGuide();
        }

        // Reached when the user is logged in or already flagged, and the flag is then set for
        // good. After one logged-in check the guide never shows again, even after logout.
        PreferenceUtils.putBoolean(itemClass.getSimpleName(), true);
        return false;
    }

    @Override
    public QueueCode getQueueCode() {
        return QueueCode.NEXT;
    }
}
