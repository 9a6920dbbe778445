package com.pb.book.personalcenter.presenter

import com.pb.book.personalcenter.bean.MineAllCommentBean
import com.pb.book.personalcenter.callbacklistener.OnGetAllCommentListener
import com.pb.book.personalcenter.request.CommentModel
import com.pb.book.personalcenter.viewinterface.AllCommentView

class AllCommentPresenter : OnGetAllCommentListener {
    var commentView: AllCommentView? = null
    var model: CommentModel

    init {
        model = CommentModel()
    }

    fun getdata() {
        if (commentView!!.loadMode == "new") {
            model.getAllCommentOrReward(commentView!!.type, commentView!!.personalId, "0", this)
        } else {
            model.getAllCommentOrReward(commentView!!.type, commentView!!.personalId, commentView!!.lastLoadParameter, this)
        }
    }

    override fun onSuccess(data: MineAllCommentBean?) {
        if (commentView!!.loadMode == "new") {
            commentView!!.list.clear()
            if (data == null || data.list == null || data.list!!.size == 0) {
                commentView!!.showEmpty()
            } else {
                commentView!!.list.addAll(data.list!!)
                commentView!!.showData()
            }
        } else {
            if (data == null || data.list == null || data.list!!.size == 0) {
                commentView!!.showEmpty()
            } else {
                commentView!!.list.addAll(data.list!!)
            }
        }
        commentView!!.finishLoad()
    }

    override fun end() {
        if (commentView!!.loadMode == "new") {
            commentView!!.showRefreshError()
        } else {
            commentView!!.showLoadMoreError()
        }
    }
}
