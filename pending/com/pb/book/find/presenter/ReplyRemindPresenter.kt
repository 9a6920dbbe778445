package com.pb.book.find.presenter

import com.pb.book.find.bean.ReplyRmindListObject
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

    override fun onSuccess(data: ReplyRmindListObject?) {
        if (commentView!!.getRefreshType().equals("new")) {
            commentView!!.getDataList().clear()
            if (data?.list.isNullOrEmpty()) {
                commentView!!.showEmpty()
            } else {
                data?.list?.let { commentView!!.getDataList().addAll(it) }
                commentView!!.showContent()
            }

        } else {
            if (data?.list.isNullOrEmpty()) {
                commentView!!.showEmpty()
            } else {
                data?.list?.let { commentView!!.getDataList().addAll(it) }
            }
        }
        commentView!!.finishLoading()
    }

    override fun end() {
        if (commentView!!.getRefreshType().equals("new")) {
            commentView!!.showRefreshError()
        } else {
            commentView!!.showLoadMoreError()
        }
    }
}
