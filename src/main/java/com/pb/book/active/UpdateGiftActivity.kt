/*
 * Shows a reward popup and records in shared preferences that it was shown. Cancel, or a tap on
 * the root layer, logs a cancel event and closes the popup; confirm either starts login or opens a
 * configured link.
 */
package com.pb.book.active

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.ConfigManager
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.SharedPrefs
import com.pb.book.common.utils.bindView
import com.umeng.analytics.MobclickAgent

/**
 * desc: 更新有礼
 */
class UpdateGiftActivity : MGPopupMGBaseActivity() {

    private val tvCancel: TextView by bindView(R.id.tv_cancel)
    private val tvConfirm: TextView by bindView(R.id.tv_confirm)
    private val rlRoot: RelativeLayout by bindView(R.id.rl_root)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarEnabled(false)
        setContentView(R.layout.activity_gift)

        // The key is this class's simple name, so renaming the class changes the stored key.
        SharedPrefs.putBoolean(javaClass.simpleName, true)

        tvCancel.setOnClickListener {
            MobclickAgent.onEvent(this@UpdateGiftActivity, "WELFARE_CANCEL")
            finish()
        }

        tvConfirm.setOnClickListener {
            with(AccountManager.getInstance()) {
                // The popup stays open after login starts, so the user can tap confirm again once
                // logged in.
                if (!isLoggedIn()) {
                    login(this@UpdateGiftActivity)
                } else {
                    UrlRouter.openUrl(this@UpdateGiftActivity, ConfigManager.getInstance().getLingquSchema())
                    finish()
                }
            }
        }

        // A tap on the root layer is counted the same as cancel.
        rlRoot.setOnClickListener {
            MobclickAgent.onEvent(this@UpdateGiftActivity, "WELFARE_CANCEL")
            finish()
        }

        // Show the popup content after a short delay
        Handler().postDelayed({
            // The Handler is created on the main thread in onCreate, so this visibility change
            // also runs on the main thread.
            rlRoot.visibility = View.VISIBLE
        }, 200)
    }

}
