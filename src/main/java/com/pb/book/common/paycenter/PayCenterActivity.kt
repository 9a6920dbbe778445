package com.pb.book.common.paycenter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.UserInfoObject
import com.pb.book.common.UrlRouter
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.pay.PayResultEvent
import com.pb.book.common.paycenter.bean.PayCenterInfo
import platform.http.callback.ResponseCallback
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.LogUtils
import com.pb.book.common.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import de.greenrobot.event.EventBus
import platform.http.error.HttpError

class PayCenterActivity : MGBaseActivity() {

    private lateinit var leftBack: View
    private lateinit var tipsTv: TextView
    private lateinit var chargeBtn: Button
    private lateinit var userIdTv: TextView
    private lateinit var banlanceTv: TextView
    private lateinit var payCenterView: PayCenterMoneyView

    private lateinit var wxView: View
    private lateinit var aliView: View

    private lateinit var wxCB: CheckBox
    private lateinit var aliCB: CheckBox

    private var currentPayType: String = ""
    private var currentPayInfo: PayCenterInfo.Infos? = null

    private var firstOnResume = true
    private var lastUserInfoObject: UserInfoObject? = null
    var flagCode = 0

    companion object {
        const val FLAG_CODE : String = "flag_code"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_center)
        flagCode = intent.getIntExtra(FLAG_CODE, 0)
        initView()
        initTitleBar()
        loadData()
        EventBus.getDefault().register(this)
    }

    fun initView(){
        leftBack = findViewById(R.id.common_title_bar_left_button)
        chargeBtn = findViewById(R.id.pay_center_btn_charge)
        userIdTv = findViewById(R.id.pay_center_tv_user_id)
        banlanceTv = findViewById(R.id.pay_center_tv_balance)
        payCenterView = findViewById(R.id.pay_center_view)

        wxView = findViewById(R.id.pay_center_pay_method_wx)
        aliView = findViewById(R.id.pay_center_pay_method_ali)

        wxCB = findViewById(R.id.pay_center_pay_method_cb_wx)
        aliCB = findViewById(R.id.pay_center_pay_method_cb_ali)

        tipsTv = findViewById(R.id.pay_center_tv_tips)

        leftBack.setOnClickListener {
            finish()
        }


        wxView.setOnClickListener {
            currentPayType = "1"
            wxCB.isChecked = true
            aliCB.isChecked = false
        }
        aliView.setOnClickListener {
            currentPayType = "3"
            wxCB.isChecked = false
            aliCB.isChecked = true
        }

        wxCB.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                currentPayType = "1"
                aliCB.isChecked = false
            }else{
                aliCB.isChecked = true
            }
        }

        aliCB.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                currentPayType = "3"
                wxCB.isChecked = false
            }else{
                wxCB.isChecked = true
            }
        }


        chargeBtn.setOnClickListener {
            if(currentPayInfo!= null && !TextUtils.isEmpty(currentPayType)){
                UrlRouter.openUrl(it.context, "landevan://unifiedorder?id=${currentPayInfo!!.id}&pay_type=${currentPayType}")
            }
        }

        wxView.visibility = View.INVISIBLE
        aliView.visibility = View.INVISIBLE
        chargeBtn.visibility = View.INVISIBLE

    }




    private fun initTitleBar() {
        findViewById<TextView>(R.id.common_title_bar_title_text_view).text = getString(R.string.pay_center_title)
    }

    private fun loadData(){
        val map = hashMapOf<String, String>()
        ApiRequest("").post(map, object : ResponseCallback<PayCenterInfo>() {
            override fun onSuccess(p: PayCenterInfo) {
                hideLoading()
                updateUI(p)
            }

            override fun onFailure(error: HttpError) {
                hideLoading()
                ToastUtils.showToast("")
                this@PayCenterActivity.finish()
                error.isHandled = true
                super.onFailure(error)
            }

        })
    }

    private fun updateUI(payCenterInfo: PayCenterInfo){
        wxView.visibility = View.VISIBLE
        aliView.visibility = View.VISIBLE
        chargeBtn.visibility = View.VISIBLE
        val userInfo = payCenterInfo.user_info
        userIdTv.text = userInfo.userid
        banlanceTv.text = userInfo.egold + "" + userInfo.coupon + ""
        payCenterView.setSelectCallback { info ->
            currentPayInfo = info
            updateChargeBtn()
        }
        payCenterView.setDefaultSel(payCenterInfo.price_id)
        val l = payCenterInfo.egold.list + payCenterInfo.vip.list
        payCenterView.setData(l)

        if(payCenterInfo.pay_type != 1){
            //默认ali
            aliView.performClick()
        }else{
            wxView.performClick()
        }

        val sb = StringBuffer("")
        payCenterInfo.warm_prompt.forEach {
            sb.append(it).append("\n")
        }
        tipsTv.text = sb.toString()

    }

    private fun updateChargeBtn(){
        currentPayInfo?.let {
            chargeBtn.text = it.money.toString() + ""
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logDebug("onResume")
        if(!firstOnResume){
            lastUserInfoObject = AccountManager.getInstance().userInfo
            loadData()
            updateUserAccountInfo()

        }
        firstOnResume = false
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun updateUserAccountInfo(){
        LogUtils.logDebug("updateUserAccountInfo flagCode=${flagCode}")
        val paramMap = hashMapOf<String, String>()
        paramMap["userid"] = AccountManager.getInstance().userId
        paramMap["token"] = AccountManager.getInstance().token
        ApiRequest("").post(paramMap, object : ResponseCallback<UserInfoObject>(){
            override fun onSuccess(userInfo: UserInfoObject) {
                if (isDestroyed) {
                    return
                }
                LogUtils.logDebug("${lastUserInfoObject?.egold} ${lastUserInfoObject?.coupon} ${lastUserInfoObject?.endTime}")
                LogUtils.logDebug("${userInfo.egold} ${userInfo.coupon} ${userInfo.endTime}")
                if(flagCode!=0){
                    if(lastUserInfoObject!= null){
                        if( lastUserInfoObject!!.egold==userInfo.egold && lastUserInfoObject!!.coupon==userInfo.coupon &&
                                lastUserInfoObject!!.endTime == userInfo.endTime){
                            reportPayResult(false)
                        }else{
                            this@PayCenterActivity.setResult(RESULT_OK)
                            reportPayResult(true)
                            this@PayCenterActivity.finish()
                        }
                     }
                }
            }
        })
    }


    fun onEventMainThread(event: PayResultEvent) {
        LogUtils.logDebug("onEventMainThread PayResultEvent${event.errorCode}")
    }

    private fun reportPayResult(isSuccess: Boolean){
        val id = if(isSuccess) "app_pay_result_success" else "app_pay_result_fail"
        if("1".equals(currentPayType)) {
            MobclickAgent.onEvent(this@PayCenterActivity, id, "wechat_pay")
        }else {
            MobclickAgent.onEvent(this@PayCenterActivity, id, "")
        }
    }
}
