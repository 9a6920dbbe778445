/*
 * Queue item for OldUserGuideActivity, offered only to logged-out users whom the config marks as
 * old users.
 */
package com.pb.book.common.guide.classitems;

import com.pb.book.account.AccountManager;
import com.pb.book.active.OldUserGuideActivity;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.PageQueueItem;
import com.pb.book.common.utils.SharedPrefs;

public class OldUserGuideClassItem extends PageQueueClassItem {
    public OldUserGuideClassItem() {
        super(OldUserGuideActivity.class);
    }

    @Override
    public boolean shouldShow() {
        //如果已经登录，就不弹出了
        if(AccountManager.getInstance().isLoggedIn() || SharedPrefs.getBoolean2(itemClass.getSimpleName(),false)){
            SharedPrefs.putBoolean(itemClass.getSimpleName(), true);
            return false;
        }else {
            return ConfigManager.getInstance().isOldUser();
        }
    }

    @Override
    public PageQueueItem.QueueCode getQueueCode() {
        return PageQueueItem.QueueCode.NEXT;
    }
}
