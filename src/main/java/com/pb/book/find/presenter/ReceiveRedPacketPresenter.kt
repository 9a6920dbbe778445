/*
 * Claims a red packet by passing the view's packet id and token to ReceiveRedPacketModel, with
 * this presenter as listener. The model answers through fail or onSuccess. receiveRedPacketView
 * must be set first, or the !! calls throw.
 */
package com.pb.book.find.presenter

import com.pb.book.find.bean.RedPacketBean
import com.pb.book.find.bean.RedPacketReceivedEvent
import com.pb.book.find.viewinterface.ReceiveRedPacketView
import com.pb.book.find.callbacklistener.ReceiveRedPacketListener
import com.pb.book.find.model.ReceiveRedPacketModel
import de.greenrobot.event.EventBus

class ReceiveRedPacketPresenter : ReceiveRedPacketListener {
    var receiveRedPacketView: ReceiveRedPacketView? = null
    var model: ReceiveRedPacketModel

    init {
        model = ReceiveRedPacketModel()
    }

    fun receiveRedPacket() {
        model.receiveRedPacket(receiveRedPacketView!!.getRedPacketId(),
                receiveRedPacketView!!.getRedPacketToken(), this)
    }

    override fun fail() {
        receiveRedPacketView!!.fail()
    }

    override fun onSuccess(redPacketBean: RedPacketBean?) {
        if (redPacketBean != null) {
            receiveRedPacketView?.showRedPacket(redPacketBean)
            // Other listeners learn of the claim through the default EventBus; a null packet shows
            // nothing and posts nothing.
            EventBus.getDefault().post(RedPacketReceivedEvent())
        }
    }
}
