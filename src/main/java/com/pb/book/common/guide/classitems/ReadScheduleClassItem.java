/*
 * Queue item for ReadScheduleActivity, driven by the static rs value.
 */
package com.pb.book.common.guide.classitems;

import android.text.TextUtils;

import com.pb.book.active.ReadScheduleActivity;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.PageQueueItem;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.personalcenter.bean.LoginResult;

public class ReadScheduleClassItem extends PageQueueClassItem {

    /**
     * Shared by all instances; shouldShow stays false while it is null.
     */
    public static LoginResult.ReadSchedule rs = null;

    public ReadScheduleClassItem() {
        super(ReadScheduleActivity.class);
    }

    @Override
    public boolean shouldShow() {
        // Needs non-empty content and schema and no "ReadScheduleActivity" flag; this method reads
        // the flag but does not set it.
        return rs != null
                && !TextUtils.isEmpty(rs.content)
                && !TextUtils.isEmpty(rs.schema)
                && !SharedPrefs.getBoolean2(itemClass.getSimpleName(), false);
    }

    @Override
    public PageQueueItem.QueueCode getQueueCode() {
        return PageQueueItem.QueueCode.NEXT;
    }
}
