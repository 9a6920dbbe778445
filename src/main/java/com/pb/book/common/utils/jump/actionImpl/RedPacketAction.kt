/*
 * Opens ReceiveRedPacketActivity from a parsed link, renaming the camel-case query keys
 * redPacketId and redPacketToken to the extras redpacket_id and redpacket_token.
 */
package com.pb.book.common.utils.jump.actionImpl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.pb.book.common.utils.ParsedUrl
import com.pb.book.common.utils.jump.BaseAction
import com.pb.book.find.ReceiveRedPacketActivity

class RedPacketAction : BaseAction() {
    override fun execute(context: Context?, schema: ParsedUrl?, bundle: Bundle?): Boolean {
        super.execute(context, schema, bundle)
        val intent = Intent(context, ReceiveRedPacketActivity::class.java)

        // schema!! throws NullPointerException when no link is given, as does context!! below.
        intent.putExtra("redpacket_id", schema!!.getQueryParam("redPacketId"))
        // A missing or empty token is sent as an empty string, so the extra is never null.
        if (!TextUtils.isEmpty(schema.getQueryParam("redPacketToken"))) {
            intent.putExtra("redpacket_token", schema.getQueryParam("redPacketToken"))
        } else {
            intent.putExtra("redpacket_token", "")
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

        context!!.startActivity(intent)
        return true
    }
}
