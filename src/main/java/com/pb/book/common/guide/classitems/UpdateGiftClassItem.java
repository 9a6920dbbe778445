/*
 * Queue item for UpdateGiftActivity, shown whenever the config reports update benefits; the queue
 * continues after it.
 */
package com.pb.book.common.guide.classitems;

import com.pb.book.active.UpdateGiftActivity;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.PageQueueItem;

/**
 * 升级福利
 */
public class UpdateGiftClassItem extends PageQueueClassItem {
    public UpdateGiftClassItem() {
        super(UpdateGiftActivity.class);
    }

    @Override
    public boolean shouldShow() {
        return ConfigManager.getInstance().isShowUpdateBenefits();
    }

    @Override
    public QueueCode getQueueCode() {
        return QueueCode.NEXT;
    }
}
