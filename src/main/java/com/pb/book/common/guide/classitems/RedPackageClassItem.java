/*
 * Queue item for RedPackageActivity, shown at most once per saved flag; its BREAK code then ends
 * the queue.
 */
package com.pb.book.common.guide.classitems;

import android.text.TextUtils;

import com.pb.book.active.RedPackageActivity;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.PageQueueItem;
import com.pb.book.common.utils.SharedPrefs;

public class RedPackageClassItem extends PageQueueClassItem {
    public RedPackageClassItem() {
        super(RedPackageActivity.class);
    }

    @Override
    public boolean shouldShow() {
        boolean show = false;

        // The flag is written here, the first time shouldShow returns true, so every later call
        // returns false whether or not the user saw the page.
        if(!SharedPrefs.getBoolean2("RedPackageActivity",false)) {
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getShareBagRequestUrl())) {
                show = true;
                SharedPrefs.putBoolean("RedPackageActivity", true);
            }
        }
        return show;
    }

    @Override
    public PageQueueItem.QueueCode getQueueCode() {
        return PageQueueItem.QueueCode.BREAK;//停止引导
    }
}
