/*
 * Opens AuthorActivity for a parsed link, passing the author_id and personal_id query values
 * through as extras.
 */
package com.pb.book.common.utils.jump.actionImpl

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pb.book.common.utils.ParsedUrl
import com.pb.book.common.utils.jump.BaseAction
import com.pb.book.personalcenter.AuthorActivity

class AuthorAction : BaseAction() {
    override fun execute(context: Context, schema: ParsedUrl, bundle: Bundle): Boolean {
        super.execute(context, schema, bundle)
        val i = Intent()
        i.setClass(context, AuthorActivity::class.java)
        i.putExtra("author_id", schema.getQueryParam("author_id"))
        i.putExtra("personal_id", schema.getQueryParam("personal_id"))
        // No launch flags are set, unlike most sibling actions, so the screen starts with default
        // task behaviour for the given context.
        context.startActivity(i)
        return true
    }
}
