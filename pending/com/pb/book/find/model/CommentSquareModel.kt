package com.pb.book.find.model

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.find.bean.CommentSquareList
import com.pb.book.find.bean.ReplyRmindListObject
import com.pb.book.find.callbacklistener.GetReplyRemindListener
import com.pb.book.find.callbacklistener.OnGetCommentSquareListListener
import platform.http.responsehandler.AmbJsonResponseHandler

class CommentSquareModel {

    fun getCommentSquare(lastParameter: String, listener: OnGetCommentSquareListListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().getUserId()
        map["token"] = AccountManager.getInstance().getToken()
        map["last_add_time"] = lastParameter
        ApiRequest("").post(map, CommentSquareHandler(listener))
    }

    class CommentSquareHandler(private val listener: OnGetCommentSquareListListener) :
        AmbJsonResponseHandler<CommentSquareList>() {

        override fun success(hot: CommentSquareList) {
            listener.success(hot)
        }

        override fun end() {
            super.end()
            listener.end()
        }
    }

    fun getReplyRemind(lastParameter: String, listener: GetReplyRemindListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().getUserId()
        map["token"] = AccountManager.getInstance().getToken()
        map["last_add_time"] = lastParameter
        ApiRequest("").post(map, ReplyRemindHandler(listener))
    }

    class ReplyRemindHandler(private val listener: GetReplyRemindListener) :
        AmbJsonResponseHandler<ReplyRmindListObject>() {

        override fun success(list: ReplyRmindListObject) {
            listener.success(list)
        }

        override fun end() {
            super.end()
            listener.end()
        }
    }
}
