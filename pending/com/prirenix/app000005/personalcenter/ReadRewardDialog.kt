/*
 * Shows a full-screen reading-reward dialog built from a ReadRewardDialogObject: the cash amount
 * and the accumulated reading days fill two text views, and tapping the backdrop or the close icon
 * dismisses it. The action button logs an analytics event and opens the object's gift link. The
 * bound views are read only inside onCreate, after setContentView has inflated the layout.
 */
package com.prirenix.app000005.personalcenter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.ViewFinder
import com.prirenix.app000005.personalcenter.bean.ReadRewardDialogObject
import com.umeng.analytics.MobclickAgent

class ReadRewardDialog(context: Context, data: ReadRewardDialogObject) : Dialog(context, R.style.Dialog_FS) {

    private val rl_bg by ViewFinder.bindView<View>(this, R.id.rl_bg)
    private val tv_aux_title by ViewFinder.bindView<TextView>(this, R.id.tv_aux_title)
    private val tv_content by ViewFinder.bindView<TextView>(this, R.id.tv_content)
    private val iv_close by ViewFinder.bindView<ImageView>(this, R.id.iv_close)
    private val tv_btn by ViewFinder.bindView<TextView>(this, R.id.tv_btn)

    private var obj: ReadRewardDialogObject = data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_reward)

        // Tapping the backdrop closes the dialog, the same as the close icon.
        rl_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // Html.fromHtml turns the font tag into styling, so a money value of 5 shows as "5元" in
        // red. A null value prints as "null".
        tv_aux_title.text = Html.fromHtml(String.format("获得<font color='#EF3A3A'>%s元</font>现金", obj.money))

        tv_content.text = String.format("已累计阅读%s天，再接再厉哦", obj.ac_read_days)

        // Records the "read_reward_more" event before opening the link. The dialog is not
        // dismissed here, so it stays open behind the opened link.
        tv_btn.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                MobclickAgent.onEvent(context, "read_reward_more")
                PushRouter.openLink(context, obj.get_more_gift_link)
            }
        })
    }
}
