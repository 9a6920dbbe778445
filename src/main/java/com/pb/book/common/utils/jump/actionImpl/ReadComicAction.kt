/*
 * Opens the comic reader for a parsed link, sending the id query value as NOVEL_ID plus an
 * optional numeric order_num.
 */
package com.pb.book.common.utils.jump.actionImpl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.pb.book.comic.ComicMGReaderActivity
import com.pb.book.common.utils.ParsedUrl
import com.pb.book.common.utils.jump.BaseAction

class ReadComicAction : BaseAction() {
    override fun execute(context: Context, schema: ParsedUrl, bundle: Bundle): Boolean {
        super.execute(context, schema, bundle)
        val intent = Intent()
        intent.putExtra("NOVEL_ID", schema.getQueryParam("id"))
        // TextUtils.isEmpty treats null and "" alike, so a missing order_num skips the block; "12"
        // becomes Int 12 under the reader's key, while "x1" fails toIntOrNull and adds nothing.
        if (!TextUtils.isEmpty(schema.getQueryParam("order_num"))) {
            schema.getQueryParam("order_num")?.toIntOrNull()?.let {
                intent.putExtra(ComicMGReaderActivity.Extras.orderNumKey(), it)
            }
        }
        intent.setClass(context, ComicMGReaderActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        return true
    }
}
