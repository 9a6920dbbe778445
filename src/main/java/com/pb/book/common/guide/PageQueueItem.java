/*
 * Serializable base for queue items; QueueCode values double as request codes in
 * MGPageQueueMainActivity.
 */
package com.pb.book.common.guide;

import java.io.Serializable;

public class PageQueueItem implements Serializable{

    public static enum QueueCode{
        NEXT(1000),
        BREAK(1001);

        int code;
        QueueCode(int code){
            this.code = code;
        }
    }
}
