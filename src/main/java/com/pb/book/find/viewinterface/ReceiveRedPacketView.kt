package com.pb.book.find.viewinterface

import com.pb.book.find.bean.RedPacketBean

/** The red packet popup as its presenter drives it. */
interface ReceiveRedPacketView {
    fun getRedPacketId(): String
    fun getRedPacketToken(): String
    fun showRedPacket(packet: RedPacketBean?)
    fun fail()
}
