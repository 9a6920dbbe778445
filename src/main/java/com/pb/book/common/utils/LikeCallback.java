/*
 * Called by CommentLikeHelper once a like succeeds and the shown count is updated.
 */
package com.pb.book.common.utils;

public interface LikeCallback {

    public void onLiked();
}
