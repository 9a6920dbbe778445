/*
 * Queue item for RequestAuthorizationActivity that is never skipped, so each queue containing it
 * opens the page and then continues.
 */
package com.pb.book.common.guide.classitems;

import com.pb.book.active.RequestAuthorizationActivity;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.PageQueueItem;

public class RequestAuthClassItem extends PageQueueClassItem {

    public RequestAuthClassItem() {
        super(RequestAuthorizationActivity.class);
    }

    @Override
    public PageQueueItem.QueueCode getQueueCode() {
        return PageQueueItem.QueueCode.NEXT;
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
