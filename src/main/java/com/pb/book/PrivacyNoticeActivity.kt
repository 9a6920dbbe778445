package com.pb.book

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.pb.book.common.ActivityStack
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.SharedPrefs

/**
 * First-run consent screen. The splash starts it for a result and goes on only once the notice is
 * accepted; declining leaves the app. The same flag tells the page queue that the notice was shown.
 */
class PrivacyNoticeActivity : MGBaseActivity() {

    companion object {
        private const val ACCEPTED_KEY = "privacy_show"

        @JvmStatic
        fun isAccepted(): Boolean = SharedPrefs.getBoolean2(ACCEPTED_KEY, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        setContentView(R.layout.activity_privacy_notice)
        findViewById<View>(R.id.tv_privacy_agree)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                SharedPrefs.putBoolean(ACCEPTED_KEY, true)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        findViewById<View>(R.id.tv_privacy_disagree)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                decline()
            }
        })
    }

    override fun onBackPressed() {
        decline()
    }

    private fun decline() {
        setResult(Activity.RESULT_CANCELED)
        ActivityStack.exitApp(this)
    }

    override fun shouldShowAudioController(): Boolean = false

    override fun shouldShowPopup(): Boolean = false
}
