/*
 * Callback for a comment load that ends with either no data or a CommentList.
 */
package com.pb.book.personalcenter.listener;

import com.pb.book.bean.CommentList;

public interface OnGetAllCommentListener {

    void onNoData();

    void onDataLoaded(CommentList commentList);
}
