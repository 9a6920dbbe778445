package com.pb.book.active

import android.os.Bundle
import android.view.View
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.utils.SharedPrefs

/** Asks a returning user who is not logged in to log in; shown once. */
class OldUserGuideActivity : MGPopupMGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_old_user_guide)
        SharedPrefs.putBoolean(javaClass.simpleName, true)
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            AccountManager.getInstance().login(this@OldUserGuideActivity)
            finish()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.rl_root).setOnClickListener { finish() }
    }
}
