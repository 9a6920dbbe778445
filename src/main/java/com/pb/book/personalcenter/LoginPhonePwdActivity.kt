/*
 * Phone-and-password sign-in screen. The login button is enabled once both fields hold text; it
 * validates them and posts the phone with the password's MD5 (as the forgotten-password and
 * bind-phone screens send it). A successful reply is saved through AccountManager, and the screen
 * closes when the LoginEvent that follows arrives. Links lead to the code sign-in screen (which
 * replaces this one, as it does the other way) and to the forgotten-password screen.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.LoginEvent
import com.pb.book.common.net.Md5Hex
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ActivityUtils
import com.pb.book.common.utils.InputValidator
import com.pb.book.common.utils.bindView
import com.pb.book.personalcenter.bean.LoginResult

import de.greenrobot.event.EventBus

import platform.http.callback.ResponseCallback

class LoginPhonePwdActivity : MGBaseActivity() {

    /**
     * Delegated properties read on access; every use comes after setContentView in onCreate.
     */
    private val etLoginPhone: EditText by bindView(R.id.et_mine_login_phone)

    private val etLoginPwd: EditText by bindView(R.id.et_mine_login_pwd)

    private val btnLogin: Button by bindView(R.id.btn_mine_login_pwd)

    private val ivPhoneClear: ImageView by bindView(R.id.phone_clear)

    private val ivPwdClear: ImageView by bindView(R.id.pwd_clear)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_pwd_login)
        // With state saving off, the system does not restore the typed phone and password when the
        // screen is recreated.
        etLoginPhone.isSaveEnabled = false
        etLoginPwd.isSaveEnabled = false
        findViewById<View>(R.id.common_title_bar_left_button)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = "手机号登录"
        // Starts disabled; the watcher enables it once both fields hold text.
        btnLogin.isEnabled = false
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // One watcher serves both fields and recomputes all three states from both texts on
            // every edit. With "138" in the phone field and an empty password, the button stays
            // off, the phone clear icon shows and the password one stays hidden.
            override fun afterTextChanged(editable: Editable) {
                btnLogin.isEnabled = etLoginPhone.text.toString().isNotEmpty() && etLoginPwd.text.toString().isNotEmpty()
                ivPhoneClear.visibility = if (etLoginPhone.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
                ivPwdClear.visibility = if (etLoginPwd.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
        etLoginPhone.addTextChangedListener(watcher)
        etLoginPwd.addTextChangedListener(watcher)

        btnLogin.setOnClickListener { login() }
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { finish() }
        // Clearing the text fires the watcher, which hides this icon and disables login again.
        ivPhoneClear.setOnClickListener { etLoginPhone.setText("") }
        ivPwdClear.setOnClickListener { etLoginPwd.setText("") }
        findViewById<View>(R.id.tv_quick_login)!!.setOnClickListener {
            ActivityUtils.launchActivity(this@LoginPhonePwdActivity, LoginQuickActivity::class.java)
            finish()
        }
        findViewById<View>(R.id.tv_forget_pwd)!!.setOnClickListener {
            ActivityUtils.launchActivity(this@LoginPhonePwdActivity, MineForgetActivity::class.java)
        }
        // Registered at the end of onCreate and unregistered in onDestroy, so only a live screen
        // receives LoginEvents.
        EventBus.getDefault().register(this)
    }

    fun login() {
        // Trims characters with codes up to and including space, which covers whitespace and
        // control characters, from both ends.
        val phone = etLoginPhone.text.toString().trim { it <= ' ' }
        val pwd = etLoginPwd.text.toString().trim { it <= ' ' }
        // Invalid input sends nothing and shows no message here; the keyboard also stays open.
        if (InputValidator.isValidPhone(phone) && InputValidator.isValidPassword(pwd)) {
            PersonalAgent.postLoginByPhone(phone, Md5Hex.md5Hex(pwd), object : ResponseCallback<LoginResult.UserInfoContent>() {
                override fun onSuccess(data: LoginResult.UserInfoContent) {
                    AccountManager.getInstance().saveUserInfo(this@LoginPhonePwdActivity, data, false)
                }
            })
            // Hides the keyboard as soon as the request is sent, without waiting for a reply.
            hideSoftInput()
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name. A LoginEvent that arrives
     * while still logged out leaves the screen open.
     */
    fun onEventMainThread(event: LoginEvent) {
        if (AccountManager.getInstance().isLoggedIn) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from holding on to this destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
