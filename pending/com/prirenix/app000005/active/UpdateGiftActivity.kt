/*
 * Shows a welfare popup and records in preferences, keyed by the runtime class's simple name, that
 * it has been shown. Cancel taps and backdrop taps both log the WELFARE_CANCEL event and close the
 * popup. Confirm routes a logged-in user to the configured push URL and closes; otherwise it
 * starts login and leaves the popup open. The root layout is made visible 200 ms after onCreate.
 */
package com.prirenix.app000005.active

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.common.FunctionConfig
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.PreferenceUtils
import com.prirenix.app000005.common.utils.ViewFinder
import com.umeng.analytics.MobclickAgent

class UpdateGiftActivity : PopupBaseActivity() {
    private val tvCancel by ViewFinder.bindView<TextView>(this, R.id.tv_cancel)
    private val tvConfirm by ViewFinder.bindView<TextView>(this, R.id.tv_confirm)
    private val rlRoot by ViewFinder.bindView<RelativeLayout>(this, R.id.rl_root)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowFlag(false)
        setContentView(R.layout.activity_gift)

        // The key is javaClass.simpleName, so any code that reads this flag must use the same
        // class-name string.
        PreferenceUtils.putBoolean(javaClass.simpleName, true)

        tvCancel.setOnClickListener {
            MobclickAgent.onEvent(this,"WELFARE_CANCEL")
            finish()
        }
        tvConfirm.setOnClickListener {
            val am = AccountManager.getInstance()
            if (am.isLoggedIn) {
                PushRouter.route(this, FunctionConfig.getInstance().getPushUrl())
                finish()
            } else {
                // The popup is not finished on this branch, so routing happens only on a later
                // confirm tap made while logged in.
                AccountManager.getInstance().login(this)
            }
        }

        rlRoot.setOnClickListener {
            MobclickAgent.onEvent(this,"WELFARE_CANCEL")
            finish()
        }
        // 延迟显示弹窗内容
        Handler().postDelayed({
            rlRoot.visibility = View.VISIBLE
        }, 200)
    }
}
