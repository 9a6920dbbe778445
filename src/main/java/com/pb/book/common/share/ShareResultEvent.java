/*
 * Lists the three possible outcomes of a share attempt: success, error, or cancellation.
 */
package com.pb.book.common.share;

public enum  ShareResultEvent {
    SUCCESS, ERROR, CANCEL
}
