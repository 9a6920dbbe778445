/*
 * Finds a view by id in the platform Fragment's root view.
 */
package com.pb.book.common.utils

import android.app.Fragment
import android.view.View

val FragmentFinder: Fragment.(Int) -> View? =
        { view!!.findViewById<View>(it) }
