/*
 * Queue item for PrivacyNoticeActivity, shown until the "privacy_show" pref is true. Its BREAK
 * code makes the queue finish once the notice returns.
 */
package com.pb.book.common.guide.classitems;

import com.pb.book.PrivacyNoticeActivity;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.PageQueueItem;
import com.pb.book.common.utils.SharedPrefs;

public class PrivacyNoticeClassItem extends PageQueueClassItem {

    /**
     * Holds the pref as last read by shouldShow.
     */
    private boolean haveShowFlag;
    public PrivacyNoticeClassItem() {
        super(PrivacyNoticeActivity.class);
    }

    @Override
    public boolean shouldShow() {
        haveShowFlag = SharedPrefs.getBoolean2("privacy_show",false);
        return !haveShowFlag;
    }

    @Override
    public PageQueueItem.QueueCode getQueueCode() {
        return PageQueueItem.QueueCode.BREAK;
    }
}
