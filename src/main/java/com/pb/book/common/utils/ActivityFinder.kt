/*
 * Finds a view by id in the activity's content hierarchy, as an extension value.
 */
package com.pb.book.common.utils

import android.app.Activity
import android.view.View

val ActivityFinder: Activity.(Int) -> View? =
        { findViewById<View>(it) }
