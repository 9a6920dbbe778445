package com.pb.book.find.viewinterface

import com.pb.book.find.bean.CommentSquareItem
import com.pb.book.find.bean.CommentSquareList

/**
 * The comment square screen as its presenter drives it: the list it fills, the paging state, and
 * the header and share button it sets up from a reply.
 */
interface CommentSquareView {
    fun setRightBtn(title: String, content: String, imageUrl: String, schema: String)
    fun getList(): ArrayList<CommentSquareItem>
    /** "new" for a refresh, "next" for the next page. */
    fun getRefreshType(): String
    fun stopRefresh()
    fun stopLoadMore()
    fun noLoadMore()
    fun haveLoadMore()
    fun notifityDataChanged()
    fun getLastLoadParameter(): String
    fun setReplyInfo(replyInfo: CommentSquareList.ReplyInfo?)
    fun setSetFindId(id: String?)
}
