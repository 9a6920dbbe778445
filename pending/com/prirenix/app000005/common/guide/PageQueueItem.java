/*
 * Common Serializable base for queue entries, plus the request codes that tell the queue to
 * continue or stop.
 */
package com.prirenix.app000005.common.guide;

import java.io.Serializable;

public class PageQueueItem implements Serializable {

	public enum QueueCode {

		NEXT(1000),

		BREAK(1001);

		int code;

		QueueCode(int code) {
			this.code = code;
		}

	}
	
}
