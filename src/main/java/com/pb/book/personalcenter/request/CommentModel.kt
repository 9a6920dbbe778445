package com.pb.book.personalcenter.request

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.personalcenter.bean.CommentListObject
import com.pb.book.personalcenter.callbacklistener.OnGetAllCommentListener
import platform.http.callback.ResponseCallback

class CommentModel {
    /**
     *获取 评论点赞数据
     */
    fun getAllCommentOrReward(type: String, personalId: String, lastTime: String, listener: OnGetAllCommentListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["last_add_time"] = lastTime
        map["personal_id"] = personalId
        map["type"] = type
        ApiRequest("").post(map, object : ResponseCallback<CommentListObject>() {
            override fun onSuccess(bean: CommentListObject) {
                listener.onSuccess(bean)
            }

            override fun onFinish() {
                super.onFinish()
                listener.end()
            }
        })
    }
}
