/*
 * An extension lambda that finds a child view by id inside a View.
 */
package com.pb.book.common.utils

import android.view.View

val ViewFinder: View.(Int) -> View? =
        { findViewById<View>(it) }
