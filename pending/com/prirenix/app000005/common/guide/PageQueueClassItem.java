/*
 * Base for queue entries that launch an Activity class. Subclasses decide whether it shows and
 * which QueueCode ends its turn.
 */
package com.prirenix.app000005.common.guide;

public abstract class PageQueueClassItem extends PageQueueItem {

	/**
	 * Through getSimpleName, this class also gives the preference key that several subclasses use
	 * for show-once flags.
	 */
	protected Class itemClass;

	public PageQueueClassItem(Class itemClass) {
		this.itemClass = itemClass;
	}

	public abstract boolean shouldShow();

	public abstract QueueCode getQueueCode();


}
