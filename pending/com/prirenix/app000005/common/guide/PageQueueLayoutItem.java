/*
 * Queue entry that shows one guide layout by id inside InnerGuideActivity, once per user key.
 */
package com.prirenix.app000005.common.guide;

public abstract class PageQueueLayoutItem extends PageQueueItem {

	int layoutID;

	public PageQueueLayoutItem(int layoutID) {
		this.layoutID = layoutID;
	}

	public abstract QueueCode getQueueCode();


}
