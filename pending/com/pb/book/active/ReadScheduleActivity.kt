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
import com.pb.book.common.utils.SpUtils
import com.pb.book.common.utils.ViewFinder

class ReadScheduleActivity : MGPopupMGBaseActivity() {

    private val tvConfirm by ViewFinder.find<TextView>(this, R.id.tv_confirm)
    private val tvContent by ViewFinder.find<TextView>(this, R.id.tv_content)
    private val rlRoot by ViewFinder.find<RelativeLayout>(this, R.id.rl_root)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setFullScreen(false)
        setContentView(R.layout.activity_read_schedule)
        SpUtils.putBoolean(javaClass.simpleName, true)
        tvContent.text = Html.fromHtml(ReadScheduleClassItem.rs?.content ?: "")
        tvConfirm.setOnClickListener {
            UrlRouter.openUrl(this@ReadScheduleActivity, ReadScheduleClassItem.rs?.schema
                    ?: "")
            finish()
        }
        rlRoot.setOnClickListener { finish() }
        Handler().postDelayed({ rlRoot.visibility = View.VISIBLE }, 200)

    }


}
