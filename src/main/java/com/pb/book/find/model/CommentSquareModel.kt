package com.pb.book.find.model

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.find.bean.CommentSquareList
import com.pb.book.find.bean.ReplyRemindList
import com.pb.book.find.callbacklistener.GetReplyRemindListener
import com.pb.book.find.callbacklistener.OnGetCommentSquareListListener
import platform.http.callback.ResponseCallback

class CommentSquareModel {

    fun getCommentSquare(lastParameter: String, listener: OnGetCommentSquareListListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().getUserId()
        map["token"] = AccountManager.getInstance().getToken()
        map["last_add_time"] = lastParameter
        ApiRequest("").post(map, CommentSquareHandler(listener))
    }

    class CommentSquareHandler(private val listener: OnGetCommentSquareListListener) :
        ResponseCallback<CommentSquareList>() {

        override fun onSuccess(hot: CommentSquareList) {
            listener.onSuccess(hot)
        }

        override fun onFinish() {
            super.onFinish()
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
        ResponseCallback<ReplyRemindList>() {

        override fun onSuccess(list: ReplyRemindList) {
            listener.onSuccess(list)
        }

        override fun onFinish() {
            super.onFinish()
            listener.end()
        }
    }
}
