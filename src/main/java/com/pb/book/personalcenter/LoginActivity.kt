package com.pb.book.personalcenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.LoginEvent
import com.pb.book.common.AppConfig
import com.pb.book.common.guide.GuideOverlay
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ActivityUtils
import com.pb.book.personalcenter.bean.BackEvent
import com.umeng.socialize.UMShareAPI
import de.greenrobot.event.EventBus

class LoginActivity : MGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_login)

        val isHuaWeiChannel: Boolean = AppConfig.getChannel().equals("17") && platform.push.util.SystemUtiles.isEMUI()
        val tvToPhone: TextView
        val cancelView = findViewById<View>(R.id.common_title_bar_left_button)!!
        cancelView.visibility = View.INVISIBLE
        tvToPhone = findViewById<TextView>(R.id.common_title_bar_left_text_view)!!
        tvToPhone.text = ""
        tvToPhone.setOnClickListener {
            val h = Handler()
            h.postDelayed({
                finish()
            }, 200)
            EventBus.getDefault().post(BackEvent())
        }
        tvToPhone.visibility = View.VISIBLE
        val textView = findViewById<TextView>(R.id.common_title_bar_title_text_view)!!
        textView.text = ""
        if (isHuaWeiChannel) {
            val tvToHuawei = findViewById<View>(R.id.tv_third_login_huawei)!!
            tvToHuawei.visibility = View.VISIBLE
        }
        if (isHuaWeiChannel) {
            GuideOverlay.showGuide(this)
        } else {
            GuideOverlay.showGuide(this)
        }
        findViewById<View>(R.id.btn_third_login_wechat)!!.setOnClickListener { loginWechat() }
        findViewById<View>(R.id.tv_third_login_to_phone)!!.setOnClickListener { gotoPhoneLogin() }
        findViewById<View>(R.id.tv_third_login_huawei)!!.setOnClickListener {
            loginHuaWei()
        }
        EventBus.getDefault().register(this)
    }

    fun loginHuaWei() {
        AccountManager.getInstance().loginHuaWei(this@LoginActivity)
    }

    fun loginWechat() {
        AccountManager.getInstance().loginWechat(this@LoginActivity)
    }

    fun loginQQ() {
        AccountManager.getInstance().loginQQ(this@LoginActivity)
    }

    fun gotoPhoneLogin() {
        ActivityUtils.launchActivity(this@LoginActivity, LoginPhonePwdActivity::class.java)
    }

    fun onEventMainThread(event: LoginEvent) {
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().refreshUserInfo()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }
}
