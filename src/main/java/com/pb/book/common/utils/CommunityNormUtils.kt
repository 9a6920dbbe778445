/*
 * Shows the community-norm dialog stretched to the full screen, and reads from preferences whether
 * it was shown before.
 */
package com.pb.book.common.utils

import android.content.Context
import com.pb.book.R

object CommunityNormUtils {

    @JvmStatic
    fun showDialog(context: Context,
                   onCancelListener: CommunityNormDialog.OnCancelListener?,
                   onConfirmListener: CommunityNormDialog.OnConfirmListener?) {
        val dialog = CommunityNormDialog(context, R.style.Dialog_FS)
        dialog.setOnCancelListener(onCancelListener)
        dialog.setOnConfirmListener(onConfirmListener)
        // The window attributes are set after show(), overriding the layout size with the screen
        // width and height.
        dialog.show()
        val window = dialog.window
        val lp = window!!.attributes
        lp.width = ScreenUtils.getScreenWidth(context)
        lp.height = ScreenUtils.getScreenHeight(context)
        dialog.window!!.attributes = lp
    }

    @JvmStatic
    fun haveShown(): Boolean {
        // Returns false when the key was never stored; nothing here writes it.
        return SharedPrefs.getBoolean2("CommunityNorm", false)
    }
}
