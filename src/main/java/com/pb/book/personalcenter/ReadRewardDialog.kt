/*
 * Shows a full-screen dialog announcing a reading reward built from a ReadRewardDialogObject. The
 * cash amount and accumulated reading days fill two text views. Tapping the background or the
 * close icon dismisses it, and the button records an analytics event and opens the object's
 * more-gifts link. The views come from bindView delegates, so they are read only inside onCreate,
 * after the layout is set.
 */
package com.pb.book.personalcenter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.bindView
import com.pb.book.personalcenter.bean.ReadRewardDialogObject
import com.umeng.analytics.MobclickAgent

class ReadRewardDialog(context: Context, data: ReadRewardDialogObject) : Dialog(context, R.style.Dialog_FS) {
    private val rl_bg: View by bindView(R.id.rl_bg)
    private val tv_aux_title: TextView by bindView(R.id.tv_aux_title)
    private val tv_content: TextView by bindView(R.id.tv_content)
    private val iv_close: ImageView by bindView(R.id.iv_close)
    private val tv_btn: TextView by bindView(R.id.tv_btn)
    private var obj: ReadRewardDialogObject = data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before any view property is touched, since the delegates look up their IDs
        // in this layout.
        setContentView(R.layout.dialog_read_reward)
        rl_bg.setOnClickListener {
            dismiss()
        }
        iv_close.setOnClickListener{
            dismiss()
        }
        // With money "2.5", the title reads 获得2.5元现金, with "2.5元" shown in red.
        tv_aux_title.text=Html.fromHtml (String.format("获得<font color='#EF3A3A'>%s元</font>现金", obj.money))
        tv_content.text=String.format("已累计阅读%s天，再接再厉哦", obj.ac_read_days)
        tv_btn.setOnClickListener(object : OnNoRepeatClickListener(){
            override fun onNoRepeatClick(view: View) {
                // The analytics event is sent before UrlRouter opens the link.
                MobclickAgent.onEvent(context,"read_reward_more")
                UrlRouter.openUrl(context, obj.get_more_gift_link)
            }
        })
    }
}
