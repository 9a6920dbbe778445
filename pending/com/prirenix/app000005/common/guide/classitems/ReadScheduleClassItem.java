/*
 * Queue entry for the reading schedule page. It shows when a static LoginResult.ReadSchedule has
 * been set with non-empty content and schema.
 */
package com.prirenix.app000005.common.guide.classitems;

import android.text.TextUtils;

import com.prirenix.app000005.active.ReadScheduleActivity;
import com.prirenix.app000005.common.guide.PageQueueClassItem;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.personalcenter.bean.LoginResult;

public class ReadScheduleClassItem extends PageQueueClassItem {

	/**
	 * Shared static value, set elsewhere. While it is null the page is skipped.
	 */
	public static LoginResult.ReadSchedule rs;

	public ReadScheduleClassItem() {
		super(ReadScheduleActivity.class);
	}

	@Override
	public boolean shouldShow() {
		boolean shouldShow = (null != ReadScheduleClassItem.rs
				&& !TextUtils.isEmpty(ReadScheduleClassItem.rs.content)
				&& !TextUtils.isEmpty(ReadScheduleClassItem.rs.schema));

		// Once the ReadScheduleActivity preference flag is true, the page stays hidden; this class
		// never sets that flag.
		if (shouldShow && PreferenceUtils.getBoolean(itemClass.getSimpleName(), false)) {
			shouldShow = false;
		}

		return shouldShow;
	}

	@Override
	public QueueCode getQueueCode() {
		return QueueCode.NEXT;
	}
}
