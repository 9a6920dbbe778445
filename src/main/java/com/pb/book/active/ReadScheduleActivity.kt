/*
 * Shows a reading-schedule popup whose content and link come from ReadScheduleClassItem.rs. It
 * records its class name in SharedPrefs each time it is created. Confirm opens the link and
 * closes; tapping the root closes.
 */
package com.pb.book.active

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.UrlRouter
import com.pb.book.common.guide.classitems.ReadScheduleClassItem
import com.pb.book.common.utils.SharedPrefs
import com.pb.book.common.utils.bindView

class ReadScheduleActivity : MGPopupMGBaseActivity() {

    private val tvConfirm by bindView<TextView>(R.id.tv_confirm)
    private val tvContent by bindView<TextView>(R.id.tv_content)
    private val rlRoot by bindView<RelativeLayout>(R.id.rl_root)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setFullScreen(false)
        setContentView(R.layout.activity_read_schedule)
        SharedPrefs.putBoolean(javaClass.simpleName, true)
        // A null rs gives empty text, and confirm then routes an empty URL.
        tvContent.text = Html.fromHtml(ReadScheduleClassItem.rs?.content ?: "")
        tvConfirm.setOnClickListener {
            UrlRouter.openUrl(this@ReadScheduleActivity, ReadScheduleClassItem.rs?.schema
                    ?: "")
            finish()
        }
        rlRoot.setOnClickListener { finish() }
        // The root is made visible 200 ms after creation.
        Handler().postDelayed({ rlRoot.visibility = View.VISIBLE }, 200)

    }


}
