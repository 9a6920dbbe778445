/*
 * Queue item for FreshSignActivity; the queue continues after it.
 */
package com.pb.book.common.guide.classitems;

import com.pb.book.account.AccountManager;
import com.pb.book.active.FreshSignActivity;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.PageQueueItem;
import com.pb.book.common.utils.SharedPrefs;

public class FreshSignInGiftClassItem extends PageQueueClassItem {
    public FreshSignInGiftClassItem() {
        super(FreshSignActivity.class);
    }

    @Override
    public boolean shouldShow() {
        // Shows when the app config has sign-new-welfare info and the server time is past the time
        // stored for the current user, or under the "-1" suffix when logged out. E.g. a stored 500
        // and a server time of 600 shows it, and with nothing stored the default 0 lets any
        // positive server time pass.
        return ConfigManager.getInstance().getAppConfig() != null && ConfigManager.getInstance().getAppConfig().signNewWelfareInfo != null
                && (ConfigManager.getInstance().getServerTime()
                >
                (!AccountManager.getInstance().isLoggedIn() ?
                        SharedPrefs.getLong("sign_new_welfare_time_-1", 0L)
                        : SharedPrefs.getLong("sign_new_welfare_time_" + AccountManager.getInstance().getUserId(), 0L)));
    }

    @Override
    public PageQueueItem.QueueCode getQueueCode() {
        return PageQueueItem.QueueCode.NEXT;
    }
}
