/*
 * Fetches one page of comments or rewards for a person through CommentModel and merges it into the
 * view's list, acting as the model's own callback. commentView must be set before getdata runs.
 * Its refreshType then picks the request cursor, decides in onSuccess whether results replace or
 * extend the list, and decides in end which indicator stops.
 */
package com.pb.book.personalcenter.presenter

import com.pb.book.personalcenter.bean.CommentListObject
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
        // "new" restarts paging at cursor "0"; any other value continues from lastLoadParameter.
        if (commentView!!.refreshType == "new") {
            model.getAllCommentOrReward(commentView!!.type, commentView!!.personalId, "0", this)
        } else {
            model.getAllCommentOrReward(commentView!!.type, commentView!!.personalId, commentView!!.lastLoadParameter, this)
        }
    }

    override fun onSuccess(data: CommentListObject?) {
        if (commentView!!.refreshType == "new") {
            // Only a fresh load clears, so an empty first page leaves an empty list with load-more
            // off.
            commentView!!.list.clear()
            if (data == null || data.list == null || data.list!!.size == 0) {
                commentView!!.noLoadMore()
            } else {
                commentView!!.list.addAll(data.list!!)
                commentView!!.haveLoadMore()
            }
        } else {
            // An empty or null next page just disables load-more and keeps the items already
            // shown.
            if (data == null || data.list == null || data.list!!.size == 0) {
                commentView!!.noLoadMore()
            } else {
                commentView!!.list.addAll(data.list!!)
            }
        }
        // The adapter is notified in every branch, empty results included.
        commentView!!.notifityDataChanged()
    }

    override fun end() {
        if (commentView!!.refreshType == "new") {
            commentView!!.stopRefresh()
        } else {
            commentView!!.stopLoadMore()
        }
    }
}
