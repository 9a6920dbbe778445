package com.pb.book.personalcenter.request

import android.text.TextUtils
import com.pb.book.account.AccountManager
import com.pb.book.common.network.ApiRequest
import com.pb.book.personalcenter.bean.SystemActBean
import com.pb.book.personalcenter.bean.SystemMessageBean
import com.pb.book.personalcenter.callbacklistener.OnGetSystemMessageListener
import platform.http.responsehandler.JsonArrayResponseHandler
import platform.http.responsehandler.JsonResponseHandler

class SystemMessageModel {
    fun getActData(lastId: String, type: String, listener: OnGetSystemMessageListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["type"] = type
        map["last_id"] = lastId
        ApiRequest("").post(map, object : JsonResponseHandler<SystemActBean>() {
            override fun success(bean: SystemActBean) {
                // 有文本时优先返回文本，否则返回列表
                if (TextUtils.isEmpty(bean.text)) {
                    listener.onSuccess(bean.list)
                } else {
                    listener.onSuccess(bean.text)
                }
            }

            override fun end() {
                super.end()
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
        ApiRequest("").post(map, object : JsonArrayResponseHandler<SystemMessageBean>() {
            override fun success(list: ArrayList<SystemMessageBean>) {
                listener.onSuccess(list)
            }

            override fun end() {
                super.end()
                listener.onEnd()
            }
        })
    }
}
