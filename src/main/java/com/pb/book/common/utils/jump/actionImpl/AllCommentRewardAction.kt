/*
 * Turns a parsed link into a launch of AllCommentActivity, copying the type, title and personal_id
 * query values into intent extras.
 */
package com.pb.book.common.utils.jump.actionImpl

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pb.book.common.utils.ParsedUrl
import com.pb.book.common.utils.jump.BaseAction
import com.pb.book.personalcenter.AllCommentActivity

class AllCommentRewardAction : BaseAction() {
    override fun execute(context: Context, schema: ParsedUrl, bundle: Bundle): Boolean {
        super.execute(context, schema, bundle)
        val intent = Intent(context, AllCommentActivity::class.java)
        // type is added as an Int only when it parses, so a missing or non-numeric value such as
        // "2a" leaves the extra unset.
        schema.getQueryParam("type")?.toIntOrNull()?.let { intent.putExtra("type", it) }
        intent.putExtra("title", schema.getQueryParam("title"))
        intent.putExtra("personal_id", schema.getQueryParam("personal_id"))
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        return true
    }
}
