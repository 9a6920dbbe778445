package com.prirenix.app000005.personalcenter

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.account.bean.LoginEvent
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.network.ApiCallback
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ActivityNavigator
import com.prirenix.app000005.common.utils.ActivityUtils
import com.prirenix.app000005.common.utils.FormValidator
import com.prirenix.app000005.common.utils.ViewFinder
import com.prirenix.app000005.personalcenter.bean.LoginResult
import de.greenrobot.event.EventBus

class LoginQuickActivity : BaseActivity() {

    private val etLoginPhone: EditText by ViewFinder.bindView(this, R.id.et_mine_login_phone)
    private val etLoginVCode: EditText by ViewFinder.bindView(this, R.id.et_mine_login_vcode)
    private val btnLogin: Button by ViewFinder.bindView(this, R.id.btn_mine_login_phone)
    private val ivPhoneClear: ImageView by ViewFinder.bindView(this, R.id.phone_clear)
    private val tvVerify: TextView by ViewFinder.bindView(this, R.id.tv_mine_login_get_verigy)

    private var isCounting = false
    private val ELLIPSE_TIME = 60

    var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            if (msg!!.what > 0) {
                tvVerify.setText(msg.what.toString() + "")
                sendEmptyMessageDelayed(msg.what - 1, 1000)
            } else {
                isCounting = false
                tvVerify.setText("")
                refreshVCode()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_login)

        etLoginPhone.isSaveEnabled = false
        etLoginVCode.isSaveEnabled = false


        val cancelView = findViewById<View>(R.id.common_title_bar_left_button)
        cancelView.visibility = View.VISIBLE

        val textView = findViewById<View>(R.id.common_title_bar_title_text_view) as TextView
        textView.text = "手机号快捷登录"

        btnLogin.setEnabled(false)
        etLoginPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                btnLogin.setEnabled(etLoginPhone.getText().toString().isNotEmpty() && etLoginVCode.getText().toString().isNotEmpty())
                ivPhoneClear.setVisibility(if (etLoginPhone.getText().toString().isEmpty()) View.GONE else View.VISIBLE)
                refreshVCode()
            }
        })
        etLoginVCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                btnLogin.setEnabled(etLoginPhone.getText().toString().isNotEmpty() && etLoginVCode.getText().toString().isNotEmpty())
                ivPhoneClear.setVisibility(if (etLoginPhone.getText().toString().isEmpty()) View.GONE else View.VISIBLE)
                refreshVCode()
            }
        })

        tvVerify.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                if (!sendPhoneVerifyRequest()) {
                    return
                }
                isCounting = true
                refreshVCode()
                handler.sendEmptyMessage(ELLIPSE_TIME)

            }
        })

        findViewById<View>(R.id.btn_mine_login_phone).setOnClickListener { login() }
        findViewById<View>(R.id.common_title_bar_left_button).setOnClickListener { goback() }
        findViewById<View>(R.id.tv_phone_pwd_login).setOnClickListener { gotoPhonePwdLogin() }
        findViewById<View>(R.id.phone_clear).setOnClickListener { clearPhone() }
        EventBus.getDefault().register(this)
    }

    fun login() {
        val phone = etLoginPhone.getText().toString().trim({ it <= ' ' })
        val code = etLoginVCode.getText().toString().trim({ it <= ' ' })
        if (FormValidator.isValidPhone(phone) && FormValidator.isValidVerifyCode(code)) {
            LoginService.quickLogin(phone, code, object : ApiCallback<LoginResult.UserInfoContent>() {
                override fun onSuccess(result: LoginResult.UserInfoContent) {
                    AccountManager.getInstance().onLoginSuccess(this@LoginQuickActivity, result)
                }
            })
            ActivityUtils.hideSoftKeyboard(this)
        }
    }

    fun goback() {
        finish()
    }

    fun gotoPhonePwdLogin() {
        ActivityNavigator.startActivity(this@LoginQuickActivity, LoginPhonePwdActivity::class.java)
        finish()
    }

    fun clearPhone() {
        etLoginPhone.setText("")
    }

    fun onEventMainThread(event: LoginEvent) {
        if (AccountManager.getInstance().isLogin()) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }

    override protected fun isSingle(): Boolean {
        return true
    }

    // 刷新获取验证码按钮的状态
    private fun refreshVCode() {
        if (!isCounting && etLoginPhone.getText().length == 11) {
            tvVerify.setClickable(true)
            tvVerify.setTextColor(resources.getColor(R.color.c_ef3a3a))
        } else {
            tvVerify.setClickable(false)
            tvVerify.setTextColor(resources.getColor(R.color.c_999999))
        }
    }

    private fun sendPhoneVerifyRequest(): Boolean {
        val phone = etLoginPhone.getText().toString()
        if (!FormValidator.isValidPhone(phone)) {
            return false
        }
        LoginService.sendPhoneVerify(phone, SendPhoneVerifyHandler())
        return true
    }
}
