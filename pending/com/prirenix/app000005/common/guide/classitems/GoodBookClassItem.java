/*
 * Queue entry for the good-book pop page. It shows when either the channel pop or the index pop
 * has a non-empty schema and has not yet been marked seen in preferences.
 */
package com.prirenix.app000005.common.guide.classitems;

import android.text.TextUtils;

import com.prirenix.app000005.active.GoodBookActivity;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.bean.AppConfigObject;
import com.prirenix.app000005.common.guide.PageQueueClassItem;
import com.prirenix.app000005.common.utils.PreferenceUtils;

public class GoodBookClassItem extends PageQueueClassItem {

    /**
     * Public static switch shared by all instances. Setting it to false suppresses both checks
     * below.
     */
    public static boolean shouldShow = true;

    public GoodBookClassItem() {
        super(GoodBookActivity.class);
    }

    @Override
    public boolean shouldShow() {

        AppConfigObject.ChannelPopObject channelPop = AppConfigManager.getInstance().getChannelPop();

        AppConfigObject.IndexPopObject indexPop = AppConfigManager.getInstance().getIndexPop();

        // The seen-flag key is the simple class name, GoodBookActivity, because itemClass is
        // GoodBookActivity.class. This class only reads the flag.
        boolean shouldShowFirst = shouldShow
                && (null != channelPop)
                && !TextUtils.isEmpty(channelPop.schema)
                && !PreferenceUtils.getBoolean(itemClass.getSimpleName(), false);

        if (shouldShowFirst) {
            return true;
        }

        // This key adds the pop's ctime, so ctime 123 gives GoodBookActivity123. A new ctime from
        // the config therefore makes the index pop eligible again.
        boolean shouldShowSecond = shouldShow
                && (null != indexPop)
                && !TextUtils.isEmpty(indexPop.schema)
                && !PreferenceUtils.getBoolean(itemClass.getSimpleName()+indexPop.ctime, false);

        return shouldShowSecond;
    }

    @Override
    public QueueCode getQueueCode() {
        return QueueCode.NEXT;
    }
}
