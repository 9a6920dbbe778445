/*
 * Shows a community-rules notice dialog whose close button, background, rules link and acknowledge
 * button all go through one click handler. Acknowledging with the box ticked stores a
 * shared-preference flag and calls the confirm listener. Closing, or acknowledging with the box
 * unticked, calls the cancel listener instead. The caller must set the listeners before the user
 * clicks for them to be notified.
 */
package com.pb.book.common.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pb.book.MGWebshellActivity
import com.pb.book.R
import com.pb.book.common.AppConfig

/**
 * 社区规范通用弹框
 */
class CommunityNormDialog(
    context: Context,
    style: Int
) : Dialog(context, style), View.OnClickListener {

    interface OnConfirmListener {
        fun onConfirmClick()
    }

    interface OnCancelListener {
        fun onCancelClick()
    }

    /**
     * Both listeners are optional; each callback is skipped while its listener is null, and the
     * setters below accept null to clear one.
     */
    private var onConfirmListener: OnConfirmListener? = null
    private var onCancelListener: OnCancelListener? = null

    private val cbReaded: CheckBox by bindView(R.id.cb_readed)
    private val tvNorm: TextView by bindView(R.id.tv_norm)
    private val tvKnow: TextView by bindView(R.id.tv_know)
    private val ivClose: ImageView by bindView(R.id.iv_close)
    private val rlBg: RelativeLayout by bindView(R.id.rl_bg)
    private val tv_title: TextView by bindView(R.id.tv_title)
    private val tv_content: TextView by bindView(R.id.tv_content)
    private val tv_norm: TextView by bindView(R.id.tv_norm)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView touches the bound views, since their ids belong
        // to this layout.
        setContentView(R.layout.dialog_community_norm)
        // Touches outside the dialog don't dismiss it; the background view's click goes through
        // cancelAct instead, so the cancel listener still fires.
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        // The box starts ticked, so pressing the acknowledge button without touching it records
        // acceptance.
        cbReaded.isChecked = true
        tvNorm.setOnClickListener(this)
        tvKnow.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        rlBg.setOnClickListener(this)

        tv_title.text = "星河书城社区规范"
        tv_content.text = "在星河书城发表或回复评论，要遵守社区规范哦～"
        tv_norm.text = "《星河书城用户社区规范》"
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch and does nothing.
        when (v?.id) {
            R.id.iv_close -> {
                cancelAct()
            }
            R.id.rl_bg -> {
                cancelAct()
            }
            R.id.tv_norm -> {
                gotoNorm()
            }
            R.id.tv_know -> {
                confirmAct()
            }
        }
    }

    /**
     * 取消操作
     */
    private fun cancelAct() {
        // The dialog is dismissed before the callback runs, so the listener sees it already
        // closed.
        dismiss()
        onCancelListener?.onCancelClick()
    }

    /**
     * 查看社区规范内容
     */
    private fun gotoNorm(){
        // The dialog is not dismissed here, so it is still showing when the user comes back from
        // the rules page and can acknowledge.
        context.startActivity(MGWebshellActivity.createIntent(context, AppConfig.getCommentRuleUrl()))
    }

    /**
     * 我知道了
     */
    private fun confirmAct() {
        if (cbReaded.isChecked) {
            // Only the ticked path writes the CommunityNorm flag; an unticked acknowledgement is
            // reported as a cancel and stores nothing.
            SharedPrefs.putBoolean("CommunityNorm", true)
            onConfirmListener?.onConfirmClick()
        } else {
            onCancelListener?.onCancelClick()
        }
        // The dialog is dismissed on both paths, after the listener call, which is the reverse of
        // the order in cancelAct.
        dismiss()
    }

    /**
     * 取消监听
     */
    fun setOnCancelListener(cancelListener: OnCancelListener?) {
        this.onCancelListener = cancelListener
    }

    /**
     * 确定监听
     */
    fun setOnConfirmListener(confirmListener: OnConfirmListener?) {
        this.onConfirmListener = confirmListener
    }
}
