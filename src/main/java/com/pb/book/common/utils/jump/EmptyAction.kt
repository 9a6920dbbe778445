/*
 * Runs the base action's execute with the same arguments, then returns false without starting any
 * screen.
 */
package com.pb.book.common.utils.jump

import android.content.Context
import android.os.Bundle

import com.pb.book.common.utils.ParsedUrl

class EmptyAction : BaseAction() {
    override fun execute(context: Context, schema: ParsedUrl, bundle: Bundle): Boolean {
        super.execute(context, schema, bundle)
        return false
    }
}
