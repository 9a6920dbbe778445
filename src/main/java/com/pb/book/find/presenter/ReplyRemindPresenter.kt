/*
 * Requests reply reminders page by page and fills the view's list, acting as the model's callback.
 * As in the circle presenter, the view's refresh type decides the request parameter and whether
 * the list is cleared, and end stops the matching refresh or load-more indicator. commentView must
 * be assigned before use.
 */
package com.pb.book.find.presenter

import com.pb.book.find.bean.ReplyRemindList
import com.pb.book.find.callbacklistener.GetReplyRemindListener
import com.pb.book.find.model.CommentSquareModel
import com.pb.book.find.viewinterface.ReplyRemindView

/**
 * 回复提醒的 presenter
 */
class ReplyRemindPresenter: GetReplyRemindListener {

    var model = CommentSquareModel()
    var commentView: ReplyRemindView? = null

    fun getReplyRemind() {
        if (commentView!!.getRefreshType().equals("new")) {
            model.getReplyRemind("", this)
        } else {
            model.getReplyRemind(commentView!!.getLastLoadParameter(), this)
        }
    }

    override fun onSuccess(data: ReplyRemindList?) {
        if (commentView!!.getRefreshType().equals("new")) {
            commentView!!.getList().clear()
            // Null data and a null or empty list are handled alike: nothing is added and load more
            // is turned off.
            if (data?.list.isNullOrEmpty()) {
                commentView!!.noLoadMore()
            } else {
                data?.list?.let { commentView!!.getList().addAll(it) }
                commentView!!.haveLoadMore()
            }

        } else {
            if (data?.list.isNullOrEmpty()) {
                commentView!!.noLoadMore()
            } else {
                data?.list?.let { commentView!!.getList().addAll(it) }
            }
        }
        commentView!!.notifityDataChanged()
    }

    override fun end() {
        if (commentView!!.getRefreshType().equals("new")) {
            commentView!!.stopRefresh()
        } else {
            commentView!!.stopLoadMore()
        }
    }
}
