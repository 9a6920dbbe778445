/*
 * Queue item that shows the guide layout with layoutID once, through MGInnerGuideActivity.
 */
package com.pb.book.common.guide;

public abstract class PageQueueLayoutItem extends PageQueueItem {

    int layoutID = 0;

    public PageQueueLayoutItem(int id){
        layoutID = id;
    }

    public abstract QueueCode getQueueCode();
}
