/*
 * Shows the settings rows. Push settings is always shown; the unregister row and the logout button
 * depend on login state and the app config. updateAccountRows decides both, reading AccountManager
 * and ConfigManager at creation and again on every LogoutEvent. That event arrives on the main
 * thread while the activity is registered, between onCreate and onDestroy, and no other event
 * updates the rows.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.LogoutEvent
import com.pb.book.common.ConfigManager
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ActivityUtils
import de.greenrobot.event.EventBus

/**
 * 设置：推送设置；登录后还有退出登录，以及配置打开注销入口（user_logoff_info.show_entry）时的注销账号。
 */
class SettingActivity : MGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = "设置"
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.rl_setting_push)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                ActivityUtils.launchActivity(this@SettingActivity, PushSettingActivity::class.java)
            }
        })
        findViewById<View>(R.id.rl_setting_unregister)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                ActivityUtils.launchActivity(this@SettingActivity, MGUnregisterActivity1::class.java)
            }
        })
        findViewById<View>(R.id.btn_setting_logout)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                // The rows are not updated here; they change when a LogoutEvent arrives.
                AccountManager.getInstance().logout(this@SettingActivity)
            }
        })
        updateAccountRows()
        EventBus.getDefault().register(this)
    }

    private fun updateAccountRows() {
        val loggedIn = AccountManager.getInstance().isLoggedIn
        // A missing config or missing logoff info compares null to 1, which gives false and hides
        // the row.
        val logoffEntry = ConfigManager.getInstance().appConfig?.user_logoff_info?.show_entry == 1
        // The unregister row needs both login and the config flag; the logout button needs login
        // only.
        findViewById<View>(R.id.rl_setting_unregister)!!.visibility = if (loggedIn && logoffEntry) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_setting_logout)!!.visibility = if (loggedIn) View.VISIBLE else View.GONE
    }

    /**
     * Called by EventBus by its name; the event's fields are not used.
     */
    fun onEventMainThread(event: LogoutEvent) {
        updateAccountRows()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
