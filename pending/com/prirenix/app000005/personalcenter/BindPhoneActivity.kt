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
import com.prirenix.app000005.account.bean.BindSuccessEvent
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.callback.ApiCallback
import com.prirenix.app000005.common.request.ApiRequest
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ActivityUtils
import com.prirenix.app000005.common.utils.FormValidator
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.common.utils.bindView
import com.prirenix.app000005.personalcenter.bean.BindResult
import com.prirenix.app000005.personalcenter.bean.HintBean
import de.greenrobot.event.EventBus
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.codec.ByteEncoder

class BindPhoneActivity : BaseActivity() {

    private val etPhone: EditText by bindView(R.id.et_mine_bind_phone)

    private val etVCode: EditText by bindView(R.id.et_mine_bind_vcode)

    private val etPwd: EditText by bindView(R.id.et_mine_bind_pwd)

    private val verifyBtn: TextView by bindView(R.id.tv_mine_bind_get_verigy)

    private val bindBtn: Button by bindView(R.id.btn_mine_bind_phone)

    private val phoneClear: ImageView by bindView(R.id.phone_clear)

    private val pwdClear: ImageView by bindView(R.id.pwd_clear)

    private val tvHint: TextView by bindView(R.id.tv_hint)

    private var isCounting: Boolean = false
    private var ELLIPSE_TIME = 60

    private var need_bind_wx = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)

        need_bind_wx = intent.getIntExtra("need_bind_wx", 0)

        initUI()
        initData()
    }

    private fun initData() {
        ApiRequest("").send(hashMapOf(), object : ApiCallback<HintBean>() {
            override fun onSuccess(data: HintBean) {
                tvHint.text = data.hint
            }
        })
    }


    private fun initUI() {
        (findViewById<View>(R.id.common_title_bar_title_text_view) as TextView).text = ""
        findViewById<View>(R.id.common_title_bar_left_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@BindPhoneActivity.finish()
            }
        })

        phoneClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                etPhone.setText("")
            }
        })

        pwdClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                etPwd.setText("")
            }
        })

        bindBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sendBindRequest()
            }
        })

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                refreshVCode()

                if (editable!!.length == 0) {
                    phoneClear.visibility = View.GONE
                } else {
                    phoneClear.visibility = View.VISIBLE
                }
            }
        })

        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                bindBtn.setEnabled(editable!!.isNotEmpty())
                if (editable.length == 0) {
                    pwdClear.visibility = View.GONE
                } else {
                    pwdClear.visibility = View.VISIBLE
                }
            }
        })

        verifyBtn.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                if (!sendPhoneVerifyRequest()) {
                    return
                }
                isCounting = true
                refreshVCode()
                handler.sendEmptyMessage(ELLIPSE_TIME)
            }
        })
    }

    private fun refreshVCode() {
        if (!isCounting && etPhone.text.length == 11) {
            verifyBtn.isClickable = true
            verifyBtn.setTextColor(resources.getColor(R.color.c_1882ff))
        } else {
            verifyBtn.isClickable = false
            verifyBtn.setTextColor(resources.getColor(R.color.c_999999))
        }
    }

    // Counts down the verify-code timer, one message per second
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg!!.what > 0) {
                verifyBtn.text = msg.what.toString()
                sendEmptyMessageDelayed(msg.what - 1, 1000)
            } else {
                isCounting = false
                verifyBtn.text = ""
                refreshVCode()
            }
        }
    }

    private fun sendBindRequest() {
        val phone = etPhone.text.toString().trim()
        val vcode = etVCode.text.toString().trim()
        val password = etPwd.text.toString().trim()
        if (FormValidator.isValidPhone(phone)
                && FormValidator.isValidVCode(vcode)
                && FormValidator.isValidPassword(password)) {

            val params = hashMapOf<String, String?>()
            val accountManager = AccountManager.getInstance()
            params["userid"] = accountManager.getUserId()
            params["phone"] = phone
            params["code"] = vcode
            params["password"] = ByteEncoder.encode(password.toByteArray(), false)

            ApiRequest("").send(params, object : ApiCallback<BindResult>() {
                override fun onSuccess(bindObject: BindResult) {
                    ToastUtils.show(bindObject.message)
                    AccountManager.getInstance().refresh()
                    if (need_bind_wx != 0) {
                        EventBus.getDefault().post(BindSuccessEvent())
                    }
                    this@BindPhoneActivity.finish()
                }
            })
            ActivityUtils.hideKeyboard(this)

        }
    }

    private fun sendPhoneVerifyRequest(): Boolean {
        val phone = etPhone.text.toString()
        if (!FormValidator.isValidPhone(phone)) {
            return false
        }
        api.sendVCode(phone, object : SimpleJsonResponseHandler() {
            override fun success() {

            }
        })
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
