/*
 * Shows a splash advertisement, counts the seconds down on a skip label, then opens MGHomeActivity
 * and finishes. The splash config comes from ConfigManager, and only the first entry of its adList
 * is displayed, logged or followed. The countdown runs on the handler: onResume starts it from the
 * configured duration, and onPause clears it. Because of this, returning to the screen restarts
 * the countdown from the full duration. Tapping the label goes home at once. Tapping the image
 * goes home and then routes the ad's schema through UrlRouter.
 */
package com.pb.book

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.ConfigManager
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ActivityUtils
import com.pb.book.common.utils.bindView
import com.umeng.analytics.MobclickAgent
import me.panpf.sketch.SketchImageView

class AdActivity : MGBaseActivity() {

    private val imageView by bindView<SketchImageView>(R.id.sketch_image_view)
    private val tvJump by bindView<TextView>(R.id.tv_jump)

    /**
     * Each message's what is the number of seconds left, and the handler reposts it one lower
     * after a second. With a duration of 3, the label shows 3, 2 and 1 a second apart, and what 0
     * calls gotoHome three seconds after resume. A duration of 0 or less goes home immediately.
     */
    private val handler = object : android.os.Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what > 0) {
                tvJump.text = "跳过${msg.what}"
                this.sendEmptyMessageDelayed(msg.what - 1, 1000)
            } else {
                gotoHome()
            }
        }
    }

    override fun shouldShowAudioController(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setFullScreen(false)
        setContentView(R.layout.activity_ad)
        val options = imageView.options
        options.setDecodeGifImage(true)
        val manager = ConfigManager.getInstance()
        val splashScreen = manager.splashScreen
        // The image and the SPLASH_AD_SHOW_TIME event, which carries the ad's splashScreenId as
        // adId, happen only when the first ad has a non-empty picUrl.
        if (splashScreen != null && splashScreen.adList.size > 0 && !TextUtils.isEmpty(splashScreen.adList[0].picUrl)) {
            val url = splashScreen.adList[0].picUrl
            imageView.displayImage(url)
            val pamas = HashMap<String?, String?>()
            pamas["adId"] = splashScreen.adList[0].splashScreenId
            MobclickAgent.onEvent(this, "SPLASH_AD_SHOW_TIME", pamas)
        }
        // Pushes the skip label down by the status bar height.
        val layoutParams: ConstraintLayout.LayoutParams = tvJump.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = getStatusBarHeight()
        tvJump.layoutParams = layoutParams
        tvJump.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                gotoHome()
            }
        })
        imageView.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                // The splash config is checked again at click time, so a missing config, an empty
                // list or a null first entry makes the tap do nothing.
                if (null == splashScreen || null == splashScreen.adList || splashScreen.adList.size == 0) {
                    return
                }
                if (null == splashScreen.adList[0]) {
                    return
                }
                val schema = splashScreen.adList[0].schema
                // An ad without a schema ignores taps. Otherwise home is launched and this
                // activity finished before the schema is routed.
                if (schema != null) {
                    gotoHome()
                    UrlRouter.openUrl(this@AdActivity, schema)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        val manager = ConfigManager.getInstance()
        val splashScreen = manager.splashScreen
        var delay = 3 //延迟3s跳转
        // Whenever a splash config exists, its duration replaces the default, even when that
        // duration is zero.
        if (splashScreen != null) {
            delay = splashScreen.duration
        }
        handler.sendEmptyMessage(delay)
    }

    fun gotoHome() {
        ActivityUtils.launchActivity(this, MGHomeActivity::class.java)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Dropping every pending message stops the countdown while paused, so it cannot navigate
        // from the background.
        handler.removeCallbacksAndMessages(null)
    }
}
