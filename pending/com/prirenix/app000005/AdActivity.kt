/*
 * Shows the first splash-screen ad from FunctionConfig, logs that it was shown, and then counts
 * down before opening HomeActivity. onResume seeds the handler with the configured duration, or 3
 * when none is set. Each message's what value is the number of seconds left, and the handler
 * re-posts itself with one less until zero sends the user home. onPause clears any pending
 * messages, so the next onResume restarts the countdown from the full duration. Tapping the skip
 * label goes home; tapping the image goes home and then routes the first ad's schema.
 */
package com.prirenix.app000005

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prirenix.app000005.common.FunctionConfig
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ActivityNavigator
import com.prirenix.app000005.common.utils.ViewFinder
import com.umeng.analytics.MobclickAgent
import me.panpf.sketch.SketchImageView
import java.util.HashMap

class AdActivity : BaseActivity() {
    private val imageView: SketchImageView by ViewFinder.bindView(this, R.id.sketch_image_view)
    private val tvJump: TextView by ViewFinder.bindView(this, R.id.tv_jump)

    // Counts down once per second and goes home when it reaches zero
    private var handler: Handler = object : Handler() {
        // Example with duration 3: the label shows 3 at once, then 2 after one second and 1 after
        // two seconds, and the what=0 message at three seconds calls gotoHome.
        override fun handleMessage(msg: Message?) {
            if (msg!!.what > 0) {
                tvJump.text = "跳过" + msg.what
                sendEmptyMessageDelayed(msg.what - 1, 1000)
            } else {
                gotoHome()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar(false)
        setContentView(R.layout.activity_ad)
        val options = imageView.options
        options.b(true)
        val splashScreen = FunctionConfig.getInstance().splashScreen

        // The image and the analytics event need a non-empty list and a non-empty first picUrl.
        // Without them the countdown still runs, but no picture is shown.
        if (splashScreen != null
            && splashScreen.adList.size > 0
            && !splashScreen.adList[0].picUrl.isNullOrEmpty()
        ) {
            val adUrl = splashScreen.adList[0].picUrl
            imageView.a(adUrl)
            val hashMap = HashMap<String, String>()
            // The event parameter carries the id of the ad that was actually displayed, which is
            // always index 0.
            hashMap["adId"] = splashScreen.adList[0].splashScreenId

            MobclickAgent.onEvent(this, "SPLASH_AD_SHOW_TIME", hashMap)
        }

        val lp = tvJump.layoutParams as ConstraintLayout.LayoutParams
        // Offsets the skip label by the status bar height so it sits below the status bar area.
        lp.topMargin = getStatusBarHeight()
        tvJump.layoutParams = lp

        tvJump.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                gotoHome()
            }
        })

        imageView.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                // An empty list returns here because get(0) below would throw. A null config or
                // list falls through to the safe calls, which yield a null schema, so nothing
                // happens.
                if (splashScreen != null && splashScreen.adList != null && splashScreen.adList.size == 0) {
                    return
                }
                val schema = splashScreen?.adList?.get(0)?.schema
                schema?.let {
                    // HomeActivity is started and this screen finished before the ad target is
                    // opened.
                    gotoHome()
                    PushRouter.open(this@AdActivity, it)
                }

            }
        })
    }


    override fun onResume() {
        super.onResume()
        val splashScreen = FunctionConfig.getInstance().splashScreen
        handler.sendEmptyMessage(splashScreen?.duration ?: 3)
    }

    fun gotoHome() {
        ActivityNavigator.start(this, HomeActivity::class.java)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Passing null drops every pending countdown message, so no navigation fires while paused.
        handler?.let { it.removeCallbacksAndMessages(null) }
    }

    override fun shouldShowAudioController(): Boolean {
        return false
    }
}
