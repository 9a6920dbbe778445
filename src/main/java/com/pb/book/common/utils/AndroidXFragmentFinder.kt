/*
 * Finds a view by id in the AndroidX Fragment's root view, throwing if that view is not created
 * yet.
 */
package com.pb.book.common.utils

import android.view.View
import androidx.fragment.app.Fragment

val AndroidXFragmentFinder: Fragment.(Int) -> View? =
        { view!!.findViewById<View>(it) }
