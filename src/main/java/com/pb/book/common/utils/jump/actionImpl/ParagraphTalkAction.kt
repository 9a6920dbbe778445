/*
 * Opens ParagraphTalkListActivity for a parsed link and forwards four query values unchanged as
 * String extras; its parameters are nullable, but schema and context are dereferenced with !!.
 */
package com.pb.book.common.utils.jump.actionImpl

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pb.book.common.utils.ParsedUrl
import com.pb.book.common.utils.jump.BaseAction
import com.pb.book.novelcomments.ParagraphTalkListActivity

class ParagraphTalkAction : BaseAction() {
    override fun execute(context: Context?, schema: ParsedUrl?, bundle: Bundle?): Boolean {
        super.execute(context, schema, bundle)
        val intent = Intent(context, ParagraphTalkListActivity::class.java)
        // schema!! throws NullPointerException when no parsed link is given, and after this line
        // the compiler treats schema as non-null.
        intent.putExtra("novel_id", schema!!.getQueryParam("novel_id"))
        intent.putExtra("order_num", schema.getQueryParam("order_num"))
        intent.putExtra("charpter_name", schema.getQueryParam("charpter_name"))
        intent.putExtra("novel_show", schema.getQueryParam("novel_show"))
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // context!! likewise throws when no context is passed, so the intent is built but nothing
        // is launched.
        context!!.startActivity(intent)
        return true
    }
}
