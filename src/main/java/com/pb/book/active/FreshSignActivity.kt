package com.pb.book.active

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.ConfigManager
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.SharedPrefs

/**
 * New-user sign-in gifts of the app config (sign_newwelfare_info). Once shown, the gift's
 * timestamp is kept per user ("-1" when logged out), so it shows again only for a newer one.
 */
class FreshSignActivity : MGPopupMGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fresh_sign)
        val config = ConfigManager.getInstance()
        val info = config.appConfig.signNewWelfareInfo
        val account = AccountManager.getInstance()
        val user = if (account.isLoggedIn) account.userId else "-1"
        SharedPrefs.putLong("sign_new_welfare_time_$user", config.serverTime)

        val giftList = findViewById<LinearLayout>(R.id.ll_gift_list)
        for (item in info.objectList) {
            val row = layoutInflater.inflate(R.layout.item_fresh_sign_gift, giftList, false)
            ImageLoader.display(row.findViewById<ImageView>(R.id.iv_icon), item.ivUrl)
            row.findViewById<TextView>(R.id.tv_left_top).text = item.leftTopText
            row.findViewById<TextView>(R.id.tv_left_bottom).text = item.leftBottomText
            row.findViewById<TextView>(R.id.tv_right_top).text = item.rightTopText
            row.findViewById<TextView>(R.id.tv_right_bottom).text = item.rightBottomText
            giftList.addView(row)
        }
        val tvBtn = findViewById<TextView>(R.id.tv_btn)
        tvBtn.text = info.btnStr
        tvBtn.setOnClickListener {
            UrlRouter.openUrl(this@FreshSignActivity, info.schema)
            finish()
        }
        findViewById<View>(R.id.rl_root).setOnClickListener { finish() }
    }
}
