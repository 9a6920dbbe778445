/*
 * Queue entry for the privacy notice, shown until the "privacy_show" preference is true. This
 * class only reads that preference.
 */
package com.prirenix.app000005.common.guide.classitems;

import com.prirenix.app000005.active.PrivacyNoticeActivity;
import com.prirenix.app000005.common.guide.PageQueueClassItem;
import com.prirenix.app000005.common.utils.PreferenceUtils;

public class PrivacyNoticeClassItem extends PageQueueClassItem {


    private boolean haveShowFlag;

    public PrivacyNoticeClassItem() {
        super(PrivacyNoticeActivity.class);
    }

    @Override
    public boolean shouldShow() {
        haveShowFlag = PreferenceUtils.getBoolean("privacy_show", false);
        return !haveShowFlag;
    }


    @Override
    public QueueCode getQueueCode() {
        // BREAK makes the queue activity finish when the notice page returns, so later items wait
        // for another run.
        return QueueCode.BREAK;
    }


}
