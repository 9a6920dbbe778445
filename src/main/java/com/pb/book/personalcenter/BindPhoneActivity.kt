/*
 * Lets the user bind a phone number to the current account. On create it reads the need_bind_wx
 * extra, wires up the inputs, and loads a hint text from the server. The verify button sends an
 * SMS request for a valid phone and then starts a countdown. The handler drives this countdown,
 * reposting itself once a second until it reaches zero, then lets updateVerifyButton re-enable the
 * button. The bind button validates phone, code and password, sends them with the password
 * MD5-hashed, and on success refreshes user info, may post a BindPhoneSuccessEvent, and closes.
 */
package com.pb.book.personalcenter

import android.annotation.SuppressLint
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
import com.pb.book.account.bean.BindPhoneSuccessEvent
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.net.ApiRequest
import platform.http.callback.ResponseCallback
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.InputValidator
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView
import com.pb.book.personalcenter.bean.TextObject

import de.greenrobot.event.EventBus

import platform.http.callback.HttpCallback
import com.pb.book.common.net.Md5Hex

class BindPhoneActivity : MGBaseActivity() {

    /**
     * Set from the need_bind_wx intent extra. When it is nonzero, a successful bind also posts
     * BindPhoneSuccessEvent.
     */
    private var needBindWx = 0


    private val etPhone: EditText by bindView(R.id.et_mine_bind_phone)
    private val etVCode: EditText by bindView(R.id.et_mine_bind_vcode)
    private val etPwd: EditText by bindView(R.id.et_mine_bind_pwd)
    private val verifyBtn: TextView by bindView(R.id.tv_mine_bind_get_verigy)
    private val bindBtn: Button by bindView(R.id.btn_mine_bind_phone)
    private val phoneClear: ImageView by bindView(R.id.phone_clear)
    private val pwdClear: ImageView by bindView(R.id.pwd_clear)
    private val tvHint: TextView by bindView(R.id.tv_hint)


    /**
     * True while the countdown runs, so the verify button stays unclickable even if the phone
     * field changes to 11 characters.
     */
    private var isCounting = false
    /**
     * Starting value for the countdown. The button shows 60, then 59 a second later, and so on,
     * and resets after the message with what 0, about 60 seconds in all.
     */
    private var countdownSeconds = 60



    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.what carries the remaining seconds. Each message displays that number and
            // schedules the next message with one less.
            if (msg.what > 0) {
                verifyBtn.text = "${msg.what}"
                sendEmptyMessageDelayed(msg.what - 1, 1000)
            } else {
                // The flag must be cleared before updateVerifyButton, or the button would stay
                // disabled even with an 11-character phone.
                isCounting = false
                verifyBtn.text = ""
                updateVerifyButton()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        needBindWx = intent.getIntExtra("need_bind_wx", 0)
        initUI()
        initData()
    }

    private fun initData() {
        val map = HashMap<String, String>()
        ApiRequest("").get(
            map,
            object : ResponseCallback<TextObject>() {
                override fun onSuccess(info: TextObject) {
                    tvHint.text = info.text
                }
            })

    }


    private fun initUI() {
        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = ""
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { finish() }

        phoneClear.setOnClickListener { etPhone.setText("") }
        pwdClear.setOnClickListener { etPwd.setText("") }

        bindBtn.setOnClickListener { sendBindRequest() }

        // 手机号输入框文本变化监听
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Re-evaluates the verify button on every phone edit. While isCounting is true,
                // the button stays disabled whatever the text.
                updateVerifyButton()
                if (editable.isEmpty()) {
                    phoneClear.visibility = View.GONE
                } else {
                    phoneClear.visibility = View.VISIBLE
                }
            }
        })

        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Only a non-empty password enables binding here. Phone and code are checked
                // later, when sendBindRequest runs on click.
                bindBtn.isEnabled = editable.isNotEmpty()
                if (editable.isEmpty()) {
                    pwdClear.visibility = View.GONE
                } else {
                    pwdClear.visibility = View.VISIBLE
                }

            }
        })

        verifyBtn.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                // The countdown starts only if the phone passed validation and the SMS request was
                // issued. Otherwise the button state is left unchanged.
                if (!sendPhoneVerifyRequest()) return // 验证码发送请求
                isCounting = true
                updateVerifyButton()
                handler.sendEmptyMessage(countdownSeconds)
            }
        })
    }

    /**
     * 更新获取验证码按钮状态
     */
    private fun updateVerifyButton() {
        // Uses the raw, untrimmed text length. Exactly 11 characters and no running countdown are
        // both required for a clickable, blue button.
        if (!isCounting && etPhone.text.length == 11) {
            verifyBtn.isClickable = true
            verifyBtn.setTextColor(resources.getColor(R.color.c_1882ff))
        } else {
            verifyBtn.isClickable = false
            verifyBtn.setTextColor(resources.getColor(R.color.c_999999))
        }
    }

    /**
     * 发送绑定请求
     */
    private fun sendBindRequest() {
        val phone = etPhone.text.toString().trim()
        val code = etVCode.text.toString().trim()
        val password = etPwd.text.toString().trim()

        // If any field fails its validator, the method returns here and no request is sent.
        if (!InputValidator.isValidPhone(phone)) return
        if (!InputValidator.isValidCaptcha(code)) return
        if (!InputValidator.isValidPassword(password)) return

        val map = HashMap<String, String>()
        map.put("userid", AccountManager.getInstance().userId)
        map.put("phone", phone)
        map.put("code", code)
        // The password goes out as the MD5 hex digest of the trimmed input.
        map.put("password", Md5Hex.md5Hex(password))

        ApiRequest("").get(
            map,
            object : ResponseCallback<TextObject>() {
                override fun onSuccess(info: TextObject) {
                    ToastUtils.showToast(info.text)
                    AccountManager.getInstance().refreshUserInfo()
                    // The event is posted only when the screen was opened with a nonzero
                    // need_bind_wx.
                    if (needBindWx != 0){
                        EventBus.getDefault().post(BindPhoneSuccessEvent())
                    }
                    this@BindPhoneActivity.finish()
                }
            })

        // Runs right after the request is issued, without waiting for the response.
        hideSoftInput()
    }

    private fun sendPhoneVerifyRequest(): Boolean {
        // The phone is not trimmed here, unlike in sendBindRequest, so it is validated exactly as
        // typed.
        val to: String = etPhone.getText().toString()

        if (!InputValidator.isValidPhone(to)) return false

        PersonalAgent.sendSMSForBindPhone(to, SendVerifyCodeHandler())

        return true
    }

    /**
     * 获取验证码 Callback
     */
    class SendVerifyCodeHandler : HttpCallback() {
        /**
         * Success needs no action, because the countdown already started when the request was
         * issued.
         */
        override fun onSuccess() {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending countdown messages so the handler stops updating verifyBtn after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
