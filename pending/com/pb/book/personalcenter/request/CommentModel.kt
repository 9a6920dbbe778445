package com.pb.book.personalcenter.request

import com.pb.book.account.AccountManager
import com.pb.book.common.network.ApiRequest
import com.pb.book.personalcenter.bean.MineAllCommentBean
import com.pb.book.personalcenter.callbacklistener.OnGetAllCommentListener
import platform.http.responsehandler.AmbJsonResponseHandler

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
        ApiRequest("").post(map, object : AmbJsonResponseHandler<MineAllCommentBean>() {
            override fun success(bean: MineAllCommentBean) {
                listener.onSuccess(bean)
            }

            override fun end() {
                super.end()
                listener.onEnd()
            }
        })
    }
}
