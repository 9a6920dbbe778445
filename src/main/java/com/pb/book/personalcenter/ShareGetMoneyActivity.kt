/*
 * Shows the share-income wallet and lets the user request a withdrawal. loadWallet posts the user
 * id and token, and on a non-null answer showWallet fills the balance, the total withdrawn, the
 * HTML rule text and the button state. withdraw posts the same pair; on success it shows a toast
 * and calls loadWallet, so the new balance and button state replace the old ones. The wallet is
 * loaded once from onCreate and again after each successful withdrawal.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ToastUtils
import com.pb.book.personalcenter.bean.WalletInfo
import platform.http.callback.HttpCallback
import platform.http.callback.ResponseCallback

/**
 * 分享收益提现：钱包余额、累计提现、规则；提现按钮在 withdraw_status 为 1 时可用，提现后重新取钱包。
 */
class ShareGetMoneyActivity : MGBaseActivity() {
    private lateinit var tvBalance: TextView
    private lateinit var tvWithdrawals: TextView
    private lateinit var tvRule: TextView
    private lateinit var btnWithdraw: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_get_money)
        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = "提现"
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { finish() }
        tvBalance = findViewById(R.id.tv_wallet_balance)!!
        tvWithdrawals = findViewById(R.id.tv_wallet_withdrawals)!!
        tvRule = findViewById(R.id.tv_wallet_rule)!!
        btnWithdraw = findViewById(R.id.btn_wallet_withdraw)!!
        btnWithdraw.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                withdraw()
            }
        })
        loadWallet()
    }

    private fun loadWallet() {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        ApiRequest("").post(map, object : ResponseCallback<WalletInfo>() {
            override fun onSuccess(data: WalletInfo?) {
                // A null answer leaves the texts and the button as they were.
                if (data != null) {
                    showWallet(data)
                }
            }
        })
    }

    private fun showWallet(wallet: WalletInfo) {
        tvBalance.text = wallet.balance
        tvWithdrawals.text = "累计提现：" + wallet.withdrawals
        tvRule.text = Html.fromHtml(wallet.rule)
        // An empty button text from the server keeps the text already on the button.
        if (!TextUtils.isEmpty(wallet.withdrawButtonText)) {
            btnWithdraw.text = wallet.withdrawButtonText
        }
        // Only withdrawStatus 1 enables the button. Any other value, such as 0 or 2, disables it,
        // so clicks reach withdraw only in state 1.
        btnWithdraw.isEnabled = wallet.withdrawStatus == 1
    }

    private fun withdraw() {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        // No body is read from this answer; only success matters.
        ApiRequest("").post(map, object : HttpCallback() {
            override fun onSuccess() {
                ToastUtils.showToast("提现申请已提交")
                loadWallet()
            }
        })
    }
}
