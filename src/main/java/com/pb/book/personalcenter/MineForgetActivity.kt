/*
 * Implements the forgot-password screen: the user enters a phone number, asks for an SMS code,
 * then types the code and a new password and submits them through PersonalAgent. One TextWatcher
 * shared by all three fields re-evaluates the submit button, the code button and the clear icons
 * after each edit. The code button starts a countdown that a Handler drives once per second.
 * isCounting is set by startTimer and cleared by the handler, and refreshCode reads it to keep the
 * button unclickable while the countdown runs.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.pb.book.R
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.InputValidator
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView

import com.pb.book.common.net.Md5Hex

import platform.http.callback.HttpCallback

class MineForgetActivity : MGBaseActivity() {

    private val etRegistPhone: EditText by bindView(R.id.et_regist_phone)
    private val etRegistCode: EditText by bindView(R.id.et_regist_code)
    private val etRegistPwd: EditText by bindView(R.id.et_regist_pwd)

    private val tvTimer: TextView by bindView(R.id.tv_timer)
    private val ivPhoneClear: ImageView by bindView(R.id.iv_mine_forget_phone_clear)
    private val ivPwdClear: ImageView by bindView(R.id.iv_mine_forget_pwd_clear)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_mine_forget)

        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = "忘记密码"

        val btnRegist = findViewById<View>(R.id.btn_regist)!!
        btnRegist.isEnabled = false

        tvTimer.isClickable = false
        tvTimer.setTextColor(resources.getColor(R.color.c_999999))

        // Shared by all three inputs, so an edit in any one recomputes every dependent control;
        // submit only needs non-empty fields, and regist applies the stricter validators.
        val textWatcher = object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val btnRegist = findViewById<View>(R.id.btn_regist)!!
                btnRegist.isEnabled = etRegistPhone.text.toString().isNotEmpty() &&
                        etRegistCode.text.toString().isNotEmpty() && etRegistPwd.text.toString().isNotEmpty()

                // Re-run on each edit so the code button turns clickable as soon as the phone
                // field reaches 11 characters.
                refreshCode()

                ivPhoneClear.visibility = if (etRegistPhone.text.toString().isEmpty()) View.GONE else View.VISIBLE

                ivPwdClear.visibility = if (etRegistPwd.text.toString().isEmpty()) View.GONE else View.VISIBLE
            }
        }
        etRegistPhone.addTextChangedListener(textWatcher)
        etRegistCode.addTextChangedListener(textWatcher)
        etRegistPwd.addTextChangedListener(textWatcher)

        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener {
            back()
        }

        findViewById<View>(R.id.iv_mine_forget_phone_clear)!!.setOnClickListener {
            clearPhone()
        }

        findViewById<View>(R.id.iv_mine_forget_pwd_clear)!!.setOnClickListener {
            clearPwd()
        }

        findViewById<View>(R.id.btn_regist)!!.setOnClickListener {
            regist()
        }

        findViewById<View>(R.id.tv_timer)!!.setOnClickListener {
            startTimer()
        }
    }

    private fun refreshCode() {
        // 更新计时按钮的可点击状态和颜色
        if (isCounting || etRegistPhone.text.length != 11) {
            tvTimer.isClickable = false
            tvTimer.setTextColor(resources.getColor(R.color.c_999999))
        } else {
            tvTimer.isClickable = true
            tvTimer.setTextColor(resources.getColor(R.color.c_1882ff))
        }
    }

    fun back() {
        finish()
    }

    fun clearPhone() {
        etRegistPhone.setText("")
    }

    fun clearPwd() {
        etRegistPwd.setText("")
    }

    fun regist() {
        val phone = etRegistPhone.text.toString().trim { it <= ' ' }
        val code = etRegistCode.text.toString().trim { it <= ' ' }
        val pwd = etRegistPwd.text.toString().trim { it <= ' ' }

        // Each failed check returns silently; nothing is shown or sent.
        if (!InputValidator.isValidPhone(phone)) {
            return
        }

        if (!InputValidator.isValidCaptcha(code)) {
            return
        }

        if (!InputValidator.isValidPassword(pwd)) {
            return
        }

        // Only this result, not the typed password, is passed to postForgetPwd.
        val encryptedPwd = Md5Hex.md5Hex(pwd)

        PersonalAgent.postForgetPwd(phone, code, encryptedPwd, object : HttpCallback() {
            override fun onSuccess() {
                ToastUtils.showToast("修改成功")
                this@MineForgetActivity.back()
            }
        })
        // Runs as soon as the request is handed off, without waiting for onSuccess.
        hideSoftInput()
    }

    /**
     * Starting value of the countdown, in seconds.
     */
    private val ELLIPSE_TIME = 60
    private var isCounting = false

    /**
     * Counts down by re-posting to itself, with msg.what carrying the seconds left. For example,
     * what=60 shows 60 and queues 59 one second later. Then what=1 queues 0, which clears
     * isCounting and relabels the button, so the countdown spans 60 seconds.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what > 0) {
                tvTimer.text = "剩余" + msg.what + "秒"
                this.sendEmptyMessageDelayed(msg.what - 1, 1000)
            } else {
                isCounting = false
                tvTimer.text = "再次发送"
                refreshCode()
            }
        }
    }

    fun startTimer() {
        if (!sendPhoneVerifyRequest()) {
            return
        }
        // Set before refreshCode so that call greys the button and later edits cannot re-enable it
        // mid-count.
        isCounting = true

        refreshCode()

        handler.sendEmptyMessage(ELLIPSE_TIME)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending countdown messages so handleMessage stops touching views once the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns true once the SMS request is issued, not when it succeeds. SendPhoneVerifyHandler
     * has an empty onSuccess, so the countdown starts either way.
     */
    fun sendPhoneVerifyRequest(): Boolean {
        val phone = etRegistPhone.text.toString().trim { it <= ' ' }
        if (!InputValidator.isValidPhone(phone)) {
            return false
        }

        PersonalAgent.sendSMSForForget(phone, SendPhoneVerifyHandler())
        return true
    }
    class SendPhoneVerifyHandler : HttpCallback() {
        override fun onSuccess() {
        }
    }
}
