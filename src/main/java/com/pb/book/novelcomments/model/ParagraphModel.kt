package com.pb.book.novelcomments.model

import com.pb.book.account.AccountManager
import com.pb.book.bean.CommentList
import com.pb.book.common.net.ApiRequest
import com.pb.book.novelcomments.callbacklistener.GetParagraphListListener
import platform.http.callback.ResponseCallback

class ParagraphModel {

    fun getParagraphTalkList(
        novel_id: String,
        order_num: String,
        last_add_time: Long,
        listener: GetParagraphListListener
    ) {
        val params = HashMap<String, String>()
        params["userid"] = AccountManager.getInstance().userId
        params["token"] = AccountManager.getInstance().token
        params["novel_id"] = novel_id
        params["order_num"] = order_num
        params["last_add_time"] = last_add_time.toString()

        ApiRequest("").post(params, object : ResponseCallback<CommentList>() {
            override fun onSuccess(data: CommentList?) {
                listener.onSuccess(data)
            }

            override fun onFinish() {
                super.onFinish()
                listener.end()
            }
        })
    }


}
