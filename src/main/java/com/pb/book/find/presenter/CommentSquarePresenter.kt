/*
 * Loads pages of circle comments through the model and writes them into the view's list, acting as
 * the model's callback. The view's refresh type picks the request parameter, and onSuccess and end
 * read it again, so it must not change before the response is handled. commentView must be set
 * before any call, because every use force-unwraps it.
 */
package com.pb.book.find.presenter

import com.pb.book.find.bean.CommentSquareList
import com.pb.book.find.callbacklistener.OnGetCommentSquareListListener
import com.pb.book.find.model.CommentSquareModel
import com.pb.book.find.viewinterface.CommentSquareView

/**
 * 圈子接口数据返回
 */
class CommentSquarePresenter : OnGetCommentSquareListListener {

    var model = CommentSquareModel()
    var commentView: CommentSquareView? = null

    fun getCommentSquare() {
        // A "new" refresh sends an empty parameter to fetch the first page; otherwise the view's
        // last-load parameter continues the list.
        if (commentView!!.getRefreshType().equals("new")) {
            model.getCommentSquare("", this)
        } else {
            model.getCommentSquare(commentView!!.getLastLoadParameter(), this)
        }
    }

    override fun onSuccess(data: CommentSquareList?) {
        // 只保留类型为 1 或 2 的条目
        val filterResult = data?.list?.filter {
            it.tmplType == 1 || it.tmplType == 2
        } ?: emptyList()

        if (commentView!!.getRefreshType().equals("new")) {
            data?.let {
                commentView!!.setReplyInfo(data.replyInfo)
                commentView!!.setSetFindId(data.find_id)
            }
            // A new refresh replaces the list, so a null or fully filtered response leaves it
            // empty and turns off load more.
            commentView!!.getList().clear()
            if (filterResult.isNotEmpty()) {
                commentView!!.getList().addAll(filterResult)
                commentView!!.haveLoadMore()
            } else {
                commentView!!.noLoadMore()
            }
        } else {
            if (filterResult.isNotEmpty()) {
                commentView!!.getList().addAll(filterResult)
            } else {
                commentView!!.noLoadMore()
            }
        }
        commentView!!.notifityDataChanged()

        data?.share?.let {
            commentView!!.setRightBtn(it.title, it.content, it.imageUrl, it.linkUrl)
        }
    }

    override fun end() {
        if (commentView!!.getRefreshType().equals("new")) {
            commentView!!.stopRefresh()
        } else {
            commentView!!.stopLoadMore()
        }
    }

}
