/*
 * Queue item for GoodBookActivity. It shows for a channel pop or an index pop that has a schema
 * and has not been marked seen.
 */
package com.pb.book.common.guide.classitems;

import android.text.TextUtils;

import com.pb.book.active.GoodBookActivity;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.bean.AppConfigObject;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.PageQueueItem;
import com.pb.book.common.utils.SharedPrefs;

public class GoodBookClassItem extends PageQueueClassItem {

    /**
     * Static switch shared by every instance; false blocks both branches of shouldShow.
     */
    public static boolean shouldShow = true;
    public GoodBookClassItem() {
        super(GoodBookActivity.class);
    }

    @Override
    public boolean shouldShow() {
        AppConfigObject.ChannelPopObject channel = ConfigManager.getInstance().getChannelPop();
        AppConfigObject.IndexPopObject index = ConfigManager.getInstance().getIndexPop();

        // The channel pop is checked first against the key "GoodBookActivity"; this method only
        // reads the keys and never sets them.
        if(shouldShow && channel != null && !TextUtils.isEmpty(channel.schema)
                && !SharedPrefs.getBoolean2(itemClass.getSimpleName(),false))
            return true;

        // The index pop key adds its ctime, e.g. a ctime of 123 gives "GoodBookActivity123", so
        // each new ctime can show again.
        if(shouldShow && index != null && !TextUtils.isEmpty(index.schema)
                && !SharedPrefs.getBoolean2(itemClass.getSimpleName() + index.ctime ,false))
            return true;

        return false;
    }

    @Override
    public PageQueueItem.QueueCode getQueueCode() {
        return PageQueueItem.QueueCode.NEXT;
    }
}
