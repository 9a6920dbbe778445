/*
 * Shows a reading-plan popup whose text and link come from the shared ReadScheduleClassItem.rs
 * object. It records itself as shown under the class's simple name as soon as it is created. The
 * confirm button routes the schema and closes the popup, while a tap on the root view just closes
 * it.
 */
package com.prirenix.app000005.active

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.guide.classitems.ReadScheduleClassItem
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.PreferenceUtils
import com.prirenix.app000005.common.utils.ViewFinder

/**
 * 阅读计划弹窗
 */
class ReadScheduleActivity: PopupBaseActivity() {

    private val tvConfirm: TextView by ViewFinder.bindView(this, R.id.tv_confirm)
    private val tvContent: TextView by ViewFinder.bindView(this, R.id.tv_content)
    private val rlRoot: RelativeLayout by ViewFinder.bindView(this, R.id.rl_root)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar(false)
        setContentView(R.layout.activity_read_schedule)
        //存储首页弹窗显示状态
        PreferenceUtils.putBoolean(javaClass.simpleName, true)
        //数据设置
        //内容
        tvContent.text = Html.fromHtml(ReadScheduleClassItem.rs?.content?: "")
        //按钮
        tvConfirm.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // A missing rs or schema passes an empty string to PushRouter.
                val schema = ReadScheduleClassItem.rs?.schema?: ""
                PushRouter.open(this@ReadScheduleActivity, schema)
                finish()
            }
        })
        //空白位置
        rlRoot.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The root view is set visible 200 ms after creation, posted on a Handler bound to the
        // main thread's looper.
        Handler().postDelayed(object: Runnable{
            override fun run() {
                rlRoot.visibility = View.VISIBLE
            }
        }, 200)
    }

}
