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
        intent.putExtra("type", schema.getQueryPart("type")!!.toInt())
        intent.putExtra("title", schema.getQueryPart("title"))
        intent.putExtra("personal_id", schema.getQueryPart("personal_id"))
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        return true
    }
}
