/*
 * Two-step callback for fetching a CommentList: onStart signals the start and onLoaded delivers
 * the response.
 */
package com.pb.book.novelcomments.listener;

import com.pb.book.bean.CommentList;

public interface GetParagraphListListener {

    void onStart();

    void onLoaded(CommentList response);

}
