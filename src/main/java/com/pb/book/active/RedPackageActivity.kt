package com.pb.book.active

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.pb.book.R
import com.pb.book.active.bean.RedirectObject
import com.pb.book.common.ConfigManager
import com.pb.book.common.UrlRouter
import com.pb.book.common.net.ApiRequest
import platform.http.callback.ResponseCallback
import platform.http.error.HttpError

/**
 * Claims the share red packet at "request_url" (by default the app config's share bag address)
 * and shows the money won; the button follows the answer's link when it asks to jump.
 */
class RedPackageActivity : MGPopupMGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_package)
        val rlRoot = findViewById<View>(R.id.rl_root)
        rlRoot.setOnClickListener { finish() }
        var requestUrl = intent.getStringExtra("request_url")
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = ConfigManager.getInstance().shareBagRequestUrl
        }
        if (TextUtils.isEmpty(requestUrl)) {
            finish()
            return
        }
        ApiRequest(requestUrl!!).post(HashMap(), object : ResponseCallback<RedirectObject>() {
            override fun onSuccess(data: RedirectObject) {
                findViewById<TextView>(R.id.tv_money).text = data.money
                findViewById<View>(R.id.tv_btn).setOnClickListener {
                    if (data.isJump == 1) {
                        UrlRouter.openUrl(this@RedPackageActivity, data.link)
                    }
                    finish()
                }
                rlRoot.visibility = View.VISIBLE
            }

            override fun onFailure(error: HttpError) {
                super.onFailure(error)
                finish()
            }
        })
    }
}
