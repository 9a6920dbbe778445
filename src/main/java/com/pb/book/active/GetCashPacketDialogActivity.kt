package com.pb.book.active

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pb.book.R
import com.pb.book.active.bean.ReaderRedPacketObject
import com.pb.book.common.share.ShareTools

/**
 * The cash red packet just opened ("data"). When sharing doubles it (share_status 1), the doubled
 * sum is shown and the share button shares the packet's share_info.
 */
class GetCashPacketDialogActivity : MGPopupMGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getSerializableExtra("data") as ReaderRedPacketObject?
        if (data == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_get_cash_packet)
        findViewById<TextView>(R.id.tv_money).text = data.money
        val doubleMoney = findViewById<TextView>(R.id.tv_double_money)
        val share = findViewById<View>(R.id.tv_share)
        if (data.share_status == 1) {
            doubleMoney.text = data.double_money
            share.setOnClickListener {
                val info = data.share_info
                ShareTools.getInstance().shareLink(this@GetCashPacketDialogActivity, info.title, info.desc, info.url, info.icon)
            }
        } else {
            doubleMoney.visibility = View.GONE
            share.visibility = View.GONE
        }
        findViewById<View>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<View>(R.id.rl_root).setOnClickListener { finish() }
    }
}
