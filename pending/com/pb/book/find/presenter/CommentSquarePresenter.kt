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
        if (commentView!!.getRefreshType().equals("new")) {
            model.getCommentSquare("", this)
        } else {
            model.getCommentSquare(commentView!!.getLastLoadParameter(), this)
        }
    }

    override fun onSuccess(data: CommentSquareList?) {
        // 只保留类型为 1 或 2 的条目
        val filterResult = data?.list?.filter {
            it.itemType == 1 || it.itemType == 2
        } ?: emptyList()

        if (commentView!!.getRefreshType().equals("new")) {
            data?.let {
                commentView!!.setReplyInfo(data.replyInfo)
                commentView!!.setFindId(data.find_id)
            }
            commentView!!.getDataList().clear()
            if (filterResult.isNotEmpty()) {
                commentView!!.getDataList().addAll(filterResult)
                commentView!!.showContent()
            } else {
                commentView!!.showEmpty()
            }
        } else {
            if (filterResult.isNotEmpty()) {
                commentView!!.getDataList().addAll(filterResult)
            } else {
                commentView!!.showEmpty()
            }
        }
        commentView!!.finishLoading()

        data?.share?.let {
            commentView!!.showShare(it.title, it.content, it.imageUrl, it.linkUrl)
        }
    }

    override fun end() {
        if (commentView!!.getRefreshType().equals("new")) {
            commentView!!.showRefreshError()
        } else {
            commentView!!.showLoadMoreError()
        }
    }

}
