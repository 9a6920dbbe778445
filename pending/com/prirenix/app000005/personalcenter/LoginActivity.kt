package com.prirenix.app000005.personalcenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.prirenix.app000005.ChannelManager
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.account.bean.LoginEvent
import com.prirenix.app000005.common.guide.GuideManager
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ActivityNavigator
import com.prirenix.app000005.personalcenter.bean.BackEvent
import com.umeng.socialize.UMShareAPI
import de.greenrobot.event.EventBus

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_login)

        val isHuaWeiChannel: Boolean = ChannelManager.getChannel().equals("17") && platform.push.util.SystemUtiles.isEMUI()
        val tvToPhone: TextView
        val cancelView = findViewById(R.id.common_title_bar_left_button)
        cancelView.visibility = View.INVISIBLE
        tvToPhone = findViewById(R.id.common_title_bar_left_text_view) as TextView
        tvToPhone.text = ""
        tvToPhone.setOnClickListener {
            val h = Handler()
            h.postDelayed({
                finish()
            }, 200)
            EventBus.getDefault().post(BackEvent())
        }
        tvToPhone.visibility = View.VISIBLE
        val textView = findViewById(R.id.common_title_bar_title_text_view) as TextView
        textView.text = ""
        if (isHuaWeiChannel) {
            val tvToHuawei = findViewById(R.id.tv_third_login_huawei)
            tvToHuawei.visibility = View.VISIBLE
        }
        if (isHuaWeiChannel) {
            GuideManager.showGuide(this)
        } else {
            GuideManager.showGuide(this)
        }
        findViewById(R.id.btn_third_login_wechat).setOnClickListener { loginWechat() }
        findViewById(R.id.tv_third_login_to_phone).setOnClickListener { gotoPhoneLogin() }
        findViewById(R.id.tv_third_login_huawei).setOnClickListener {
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
        ActivityNavigator.startActivity(this@LoginActivity, LoginPhonePwdActivity::class.java)
    }

    fun onEventMainThread(event: LoginEvent) {
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().afterLogin()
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

    override protected fun isSingle(): Boolean {
        return true
    }
}
