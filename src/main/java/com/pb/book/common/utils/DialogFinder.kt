/*
 * Finds a view by id inside the dialog's window content.
 */
package com.pb.book.common.utils

import android.app.Dialog
import android.view.View

val DialogFinder: Dialog.(Int) -> View? =
        { findViewById<View>(it) }
