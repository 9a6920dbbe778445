/*
 * Shows a dialog asking the user to accept community rules, with a pre-checked checkbox, a link to
 * the rules page and close controls. Every click goes through onClick. The rules text opens
 * WebshellActivity with UrlConfig.getCommunityNormUrl(). The confirm text records acceptance. The
 * close icon or the background dismisses the dialog and notifies the cancel listener. Both
 * listeners are optional and are set through the setters before the user clicks.
 */
package com.prirenix.app000005.common.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.WebshellActivity
import com.prirenix.app000005.common.UrlConfig

class CommunityNormDialog(context: Context, style: Int): Dialog(context,style), View.OnClickListener {

    private var onCancelListener:OnCancelListener? = null
    private var onConfirmListener:OnConfirmListener? = null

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
        // The layout must be set before initView, because the bound views are looked up in it.
        setContentView(R.layout.dialog_community_norm)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView(){
        cbReaded.isChecked = true
        tvNorm.setOnClickListener(this)
        tvKnow.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        rlBg.setOnClickListener(this)
        tv_title.text = "星河阅读社区规范"
        tv_content.text = "在星河阅读发表或回复评论，要遵守社区规范哦～"
        tv_norm.text =  "《星河阅读用户社区规范》"
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_norm -> gotoNorm()
            R.id.tv_know -> confirmAct()
            // Outside touches are disabled, so tapping rl_bg is the background route to cancel,
            // with the same effect as the close icon.
            R.id.iv_close,R.id.rl_bg -> cancelAct()
        }
    }

    private fun cancelAct(){
        dismiss()
        onCancelListener?.onCancelClick()
    }

    private fun gotoNorm(){
        context.startActivity(WebshellActivity.createIntent(context, UrlConfig.getCommunityNormUrl()))
    }

    private fun confirmAct(){
        // Only a checked box stores CommunityNorm=true and fires the confirm callback, while an
        // unchecked box is treated as a cancel. Either way the dialog is dismissed afterwards.
        if (cbReaded.isChecked){
            PreferenceUtils.putBoolean("CommunityNorm", true)
            onConfirmListener?.onConfirmClick()
        } else {
            onCancelListener?.onCancelClick()
        }
        dismiss()
    }


    /**
     * This overload takes the nested OnCancelListener, not Dialog's own, so cancelling with back
     * press does not reach it.
     */
    fun setOnCancelListener(onCancelListener: OnCancelListener?) {
        this.onCancelListener = onCancelListener
    }

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener?) {
        this.onConfirmListener = onConfirmListener
    }

    interface OnConfirmListener{
        fun onConfirmClick()
    }

    interface OnCancelListener{
        fun onCancelClick()
    }
}
