package com.pb.book.find.callbacklistener

import com.pb.book.find.bean.RedPacketBean

/** Result of opening a red packet. */
interface ReceiveRedPacketListener {
    fun onSuccess(redPacketBean: RedPacketBean?)
    fun fail()
}
