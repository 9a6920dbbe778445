/*
 * Drives a phone-and-code sign-in screen: two text fields gate the login button and the code link,
 * the code link sends a code request and starts a countdown through a Handler, and the login
 * button submits both values. A successful login saves the user info through AccountManager, and
 * the screen closes itself when a LoginEvent arrives and the manager reports a logged-in user.
 * isCounting is state shared by the click listener, the countdown and refreshLoginButton. EventBus
 * registration in onCreate is paired with unregistering in onDestroy, which also drops pending
 * countdown messages.
 */
package com.pb.book.personalcenter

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

import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.LoginEvent
import com.pb.book.common.OnNoRepeatClickListener
import platform.http.callback.ResponseCallback
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ActivityUtils
import com.pb.book.common.utils.InputValidator
import com.pb.book.common.utils.bindView
import com.pb.book.personalcenter.bean.LoginResult

import de.greenrobot.event.EventBus

import platform.http.callback.HttpCallback

class LoginQuickActivity : MGBaseActivity() {

    private val etLoginPhone: EditText by bindView(R.id.et_mine_login_phone)

    private val etLoginVCode: EditText by bindView(R.id.et_mine_login_vcode)

    private val btnLogin: Button by bindView(R.id.btn_mine_login_phone)


    private val ivPhoneClear: ImageView by bindView(R.id.phone_clear)

    private val tvVerify: TextView by bindView(R.id.tv_mine_login_get_verigy)



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_login)
        // With view state saving off, neither field refills its text when the activity is
        // recreated.
        etLoginPhone.isSaveEnabled = false
        etLoginVCode.isSaveEnabled = false
        val topLeftBtn = findViewById<View>(R.id.common_title_bar_left_button)!!
        topLeftBtn.visibility = View.VISIBLE
        (findViewById<View>(R.id.common_title_bar_title_text_view)!! as TextView).text = "手机号快捷登录"
        // Starts disabled because both fields are empty; the shared watcher re-evaluates it on
        // every edit of either field.
        btnLogin.isEnabled = false
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Enabling only needs non-empty text; format checks happen later in login.
                btnLogin.isEnabled = etLoginPhone.text.toString().isNotEmpty() && etLoginVCode.text.toString().isNotEmpty()
                ivPhoneClear.visibility = if (etLoginPhone.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
                refreshLoginButton()
            }
        }
        etLoginPhone.addTextChangedListener(watcher)
        etLoginVCode.addTextChangedListener(watcher)
        tvVerify.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View) {
                // An invalid phone stops here, so the countdown never starts without a request
                // having been sent.
                if (!sendPhoneVerifyRequest()) {
                    return
                }

                // isCounting must be set before refreshLoginButton so the link turns grey and
                // unclickable for the whole countdown.
                isCounting = true
                refreshLoginButton()
                handler.sendEmptyMessage(ELLIPSE_TIME)
            }
        })

        findViewById<Button>(R.id.btn_mine_login_phone)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                login()
            }
        })
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                goback()
            }
        })
        findViewById<TextView>(R.id.tv_phone_pwd_login)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                gotoPhonePwdLogin()
            }
        })
        findViewById<ImageView>(R.id.phone_clear)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clearPhone()
            }
        })
        EventBus.getDefault().register(this)
    }

    fun login() {
        // Trimming drops spaces and control characters at both ends before validation.
        val phone = etLoginPhone.text.toString().trim { it <= ' ' }
        val vcode = etLoginVCode.text.toString().trim { it <= ' ' }
        // Invalid input does nothing at all, and the keyboard is hidden only when a request is
        // actually sent.
        if (InputValidator.isValidPhone(phone) && InputValidator.isValidCaptcha(vcode)) {
            PersonalAgent.postLoginByQuick(phone, vcode, object : ResponseCallback<LoginResult.UserInfoContent>() {
                override fun onSuccess(data: LoginResult.UserInfoContent) {
                    // The screen is not closed here; closing happens only in onEventMainThread.
                    AccountManager.getInstance().saveUserInfo(this@LoginQuickActivity, data, false)
                }
            })
            hideSoftInput()
        }
    }

    fun goback() {
        finish()
    }

    fun gotoPhonePwdLogin() {
        ActivityUtils.launchActivity(this@LoginQuickActivity, LoginPhonePwdActivity::class.java)
        // Finishing keeps this screen from staying on the back stack behind the password screen.
        finish()
    }

    fun clearPhone() {
        // setText fires the watcher, which hides the clear icon and disables the login button.
        etLoginPhone.setText("")
    }

    /**
     * EventBus calls this on the main thread; the isLoggedIn check keeps the screen open for
     * events that leave no user signed in.
     */
    fun onEventMainThread(event: LoginEvent) {
        val manager = AccountManager.getInstance()
        if (manager.isLoggedIn) {
            finish()
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removing all messages stops a running countdown from touching views after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    private fun refreshLoginButton() {
        // Uses the untrimmed text length, so a 10-character phone or a running countdown both grey
        // the link out.
        if (!isCounting && etLoginPhone.text.length == 11) {
            tvVerify.isClickable = true
            tvVerify.setTextColor(resources.getColor(R.color.c_ef3a3a))
        } else {
            tvVerify.isClickable = false
            tvVerify.setTextColor(resources.getColor(R.color.c_999999))
        }
    }

    private fun sendPhoneVerifyRequest(): Boolean {
        val phone = etLoginPhone.text.toString()
        if (!InputValidator.isValidPhone(phone)) {
            return false
        }
        // The reply is ignored, so the countdown runs whether or not the server accepts the
        // request.
        PersonalAgent.sendSMSForForget(phone, object : HttpCallback() {
            override fun onSuccess() {

            }
        })
        return true
    }

    private var isCounting = false
    /**
     * Seconds of countdown, sent as the first message's what value.
     */
    private val ELLIPSE_TIME = 60
    // Counts the resend delay down; each message carries the seconds left and re-posts itself a second later
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // what holds the seconds left: 60 shows 60 and posts 59, down to 1; at 0 the countdown
            // ends and the link is re-evaluated.
            if (msg.what > 0) {
                tvVerify.text = msg.what.toString() + "S" + "后重试"
                sendEmptyMessageDelayed(msg.what - 1, 1000)
            } else {
                isCounting = false
                tvVerify.text =  "获取验证码"
                refreshLoginButton()
            }
        }
    }


}
