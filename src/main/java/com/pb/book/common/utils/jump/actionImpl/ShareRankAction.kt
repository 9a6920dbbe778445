/*
 * Opens ShareRankActivity and picks its starting pos from the link's type query value.
 */
package com.pb.book.common.utils.jump.actionImpl

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pb.book.common.utils.ParsedUrl
import com.pb.book.common.utils.jump.BaseAction
import com.pb.book.personalcenter.ShareRankActivity

class ShareRankAction : BaseAction() {
    override fun execute(context: Context, schema: ParsedUrl, bundle: Bundle): Boolean {
        super.execute(context, schema, bundle)
        val intent = Intent(context, ShareRankActivity::class.java)
        // Only the exact string "1" gives pos 0; any other value, including a missing type (null)
        // or "01", gives pos 1.
        if ("1" == schema.getQueryParam("type")) {
            intent.putExtra("pos", 0)
        } else {
            intent.putExtra("pos", 1)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        return true
    }
}
