/*
 * Queue entry for the update gift page. Whether it shows is left entirely to
 * AppConfigManager.shouldShowUpdateGift, and the queue continues after it returns.
 */
package com.prirenix.app000005.common.guide.classitems;

import com.prirenix.app000005.active.UpdateGiftActivity;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.guide.PageQueueClassItem;

public class UpdateGiftClassItem extends PageQueueClassItem {

    public UpdateGiftClassItem() {
        super(UpdateGiftActivity.class);
    }

    @Override
    public boolean shouldShow() {
        return AppConfigManager.getInstance().shouldShowUpdateGift();
    }

    @Override
    public QueueCode getQueueCode() {
        return QueueCode.NEXT;
    }
}
