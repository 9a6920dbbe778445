package com.pb.book.personalcenter.request

import android.text.TextUtils
import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.personalcenter.bean.MessageItem
import com.pb.book.personalcenter.bean.MessageListObject
import com.pb.book.personalcenter.callbacklistener.OnGetSystemMessageListener
import platform.http.callback.ListCallback
import platform.http.callback.ResponseCallback

class SystemMessageModel {
    fun getActData(lastId: String, type: String, listener: OnGetSystemMessageListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["type"] = type
        map["last_id"] = lastId
        ApiRequest("").post(map, object : ResponseCallback<MessageListObject>() {
            override fun onSuccess(bean: MessageListObject) {
                // 有文本时优先返回文本，否则返回列表
                if (TextUtils.isEmpty(bean.unloginText)) {
                    listener.onSuccess(bean.list)
                } else {
                    listener.onSuccess(bean.unloginText)
                }
            }

            override fun onFinish() {
                super.onFinish()
                listener.onEnd()
            }
        })
    }

    fun getMessageData(lastId: String, type: String, listener: OnGetSystemMessageListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["type"] = type
        map["last_id"] = lastId
        ApiRequest("").post(map, object : ListCallback<MessageItem>() {
            override fun onSuccess(list: ArrayList<MessageItem>) {
                listener.onSuccess(list)
            }

            override fun onFinish() {
                super.onFinish()
                listener.onEnd()
            }
        })
    }
}
