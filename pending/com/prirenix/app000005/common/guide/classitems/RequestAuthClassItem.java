/*
 * Queue entry that always launches the authorization request page and lets the queue continue
 * after it returns.
 */
package com.prirenix.app000005.common.guide.classitems;

import com.prirenix.app000005.active.RequestAuthorizationActivity;
import com.prirenix.app000005.common.guide.PageQueueClassItem;

public class RequestAuthClassItem extends PageQueueClassItem {

	public RequestAuthClassItem() {
		super(RequestAuthorizationActivity.class);
	}

	@Override
	public QueueCode getQueueCode() {
		return QueueCode.NEXT;
	}

	@Override
	public boolean shouldShow() {
		// There is no check, so the page appears on every run of a queue that includes this item.
		return true;
	}
}
