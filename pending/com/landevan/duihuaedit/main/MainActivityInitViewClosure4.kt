/*
 * Supplies a click listener whose OnNoRepeatClickListener callback, onNoRepeatClick, performs no
 * action.
 */
package com.landevan.duihuaedit.main

import android.view.View
import com.landevan.duihuaedit.common.OnNoRepeatClickListener

class MainActivityInitViewClosure4 : OnNoRepeatClickListener() {
    override fun onNoRepeatClick(v: View?) {

    }
}
