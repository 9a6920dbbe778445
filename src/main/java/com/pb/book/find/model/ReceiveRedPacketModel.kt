package com.pb.book.find.model

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.find.bean.RedPacketBean
import com.pb.book.find.callbacklistener.ReceiveRedPacketListener
import platform.http.error.HttpError
import platform.http.callback.ResponseCallback

class ReceiveRedPacketModel {

    fun receiveRedPacket(
        redpacket_id: String,
        redpacket_token: String,
        listener: ReceiveRedPacketListener
    ) {
        val map = HashMap<String, String>()
        map["redpacket_id"] = redpacket_id
        map["redpacket_token"] = redpacket_token
        map["userid"] = AccountManager.getInstance().getUserId()
        map["token"] = AccountManager.getInstance().getToken()
        ApiRequest("").post(map, RedPacketHandler(listener))
    }

    class RedPacketHandler(private val listener: ReceiveRedPacketListener) :
        ResponseCallback<RedPacketBean>() {

        override fun onSuccess(data: RedPacketBean) {
            listener.onSuccess(data)
        }

        override fun onFailure(r: HttpError?) {
            super.onFailure(r)
            listener.fail()
        }
    }
}
