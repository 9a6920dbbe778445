/*
 * Shows the user's two balances (egold and coupon) from AccountManager's cached user info, and
 * links to recharge and to three tabs of MineAccountFinancialRecordActivity. Each onResume draws
 * the cached values at once and then asks AccountManager to refresh. The activity is subscribed to
 * the default EventBus from onCreate to onDestroy, so every UserInfoHolder event redraws the
 * balances on the main thread.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.UserInfoHolder
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ActivityUtils
import de.greenrobot.event.EventBus

/**
 * 我的账户：书豆、书券余额，去充值，以及充值、赠送、消费三种财务记录的入口。
 */
class MineAccountActivity : MGBaseActivity() {
    private lateinit var tvBalance: TextView
    private lateinit var tvCoupon: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_account)
        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = "我的账户"
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { finish() }
        tvBalance = findViewById(R.id.tv_mine_account_balance)!!
        tvCoupon = findViewById(R.id.tv_mine_account_coupon)!!
        findViewById<View>(R.id.btn_mine_account_recharge)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                AccountManager.getInstance().openRecharge(this@MineAccountActivity)
            }
        })
        // The second argument becomes the "pos" extra: 0 for the charge record row, 1 for gift and
        // 2 for purchase.
        bindRecord(R.id.rl_mine_account_charge_record, 0)
        bindRecord(R.id.rl_mine_account_gift_record, 1)
        bindRecord(R.id.rl_mine_account_purchase_record, 2)
        EventBus.getDefault().register(this)
    }

    private fun bindRecord(id: Int, pos: Int) {
        findViewById<View>(id)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val bundle = Bundle()
                bundle.putInt("pos", pos)
                ActivityUtils.launchActivityWithExtras(this@MineAccountActivity, MineAccountFinancialRecordActivity::class.java, bundle)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Cached values are drawn first so the screen is not blank while refreshUserInfo runs;
        // fresh values arrive later through onEventMainThread.
        showBalance()
        AccountManager.getInstance().refreshUserInfo()
    }

    private fun showBalance() {
        val userInfo = AccountManager.getInstance().userInfo
        tvBalance.text = userInfo.egold.toString()
        tvCoupon.text = userInfo.coupon.toString()
    }

    /**
     * EventBus finds this handler by its name. The event's content is not read, because
     * showBalance reads AccountManager's userInfo again.
     */
    fun onEventMainThread(event: UserInfoHolder) {
        showBalance()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
