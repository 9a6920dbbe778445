package com.pb.book.common.utils.jump.actionImpl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pb.book.active.GetCashPacketDialogActivity
import com.pb.book.active.bean.ReaderRedPacketObject
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.utils.ParsedUrl
import com.pb.book.common.utils.jump.BaseAction
import platform.http.callback.ResponseCallback

class GetCashPacketAction : BaseAction(){

    override fun execute(context: Context, schema: ParsedUrl, bundle: Bundle): Boolean {
        super.execute(context, schema, bundle)
        val packetId = schema.getQueryParam("packet_id")?:""
        val piecesId = schema.getQueryParam("pieces_id")?:""
        val params = HashMap<String, String>().apply {
            put("packet_id", packetId)
            put("pieces_id", piecesId)
        }
        ApiRequest("").post(params, GetCashPacketHandler(context, packetId, piecesId))
        return true
    }

    class GetCashPacketHandler(private val context: Context, private val packetId:String, private val piecesId:String): ResponseCallback<ReaderRedPacketObject>(){
        override fun onSuccess(data: ReaderRedPacketObject) {
            val intent = Intent(context, GetCashPacketDialogActivity::class.java)
            intent.putExtra("packet_id", packetId)
            intent.putExtra("pieces_id", piecesId)
            intent.putExtra("data", data)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

}
