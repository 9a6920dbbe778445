/*
 * Picks at most one promotional popup to show, based on channelPop and indexPop from
 * FunctionConfig and on "already shown" flags in PreferenceUtils. The channel popup's flag key is
 * the class's simple name. The daily popup's key appends its ctime, so a daily popup with a new
 * ctime counts as unseen again. A pending channel popup, or a type 0 daily popup, uses the
 * cover-and-text layout. A type 1 daily popup uses the image-only layout, and any other case
 * closes at once. The flag is written before display, so closing without tapping still marks the
 * popup as shown.
 */
package com.prirenix.app000005.active

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.FunctionConfig
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.PreferenceUtils
import me.panpf.sketch.SketchImageView

/**
 * 好书必读 弹窗
 */
class GoodBookActivity : PopupBaseActivity() {
    private var siv_pager: SketchImageView? = null //封面

    private var tv_title: TextView? = null //标题

    private var tv_content: TextView? = null //内容

    private var tv_btn: TextView? = null //按钮

    private var rlRoot: View? = null //全屏View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar(false)
        val channelPop = FunctionConfig.getInstance().channelPop //首次进入渠道弹窗
        val indexPop = FunctionConfig.getInstance().indexPop //每天弹窗

        //渠道弹窗未弹过，或type为0的每天弹窗未弹过
        if ((channelPop != null && !TextUtils.isEmpty(channelPop.schema) && !PreferenceUtils.getBoolean(javaClass.simpleName, false))
            ||
            (indexPop != null && indexPop.type == 0 && !TextUtils.isEmpty(indexPop.schema) && !PreferenceUtils.getBoolean(
                    javaClass.simpleName + indexPop.ctime,
                    false
                ))
        ) {
            // The channel popup wins when both are pending. The same check is repeated below to
            // choose which object fills the views.
            setContentView(R.layout.activity_good_book) //页面显示封面图
            //获取要展示的实体
            val popObject = if (channelPop != null && !TextUtils.isEmpty(channelPop.schema) && !PreferenceUtils.getBoolean(
                    javaClass.simpleName,
                    false
                )
            ) {
                // Marked as shown immediately, so later launches skip straight to the daily check.
                PreferenceUtils.putBoolean(javaClass.simpleName, true) //存储渠道弹窗状态为已弹过
                channelPop

            } else {
                // Reached only when the channel check failed, so the outer condition's second half
                // held; that guarantees indexPop is non-null and of type 0, which the !! relies
                // on.
                PreferenceUtils.putBoolean(javaClass.simpleName + indexPop!!.ctime, true) //存储每天弹窗状态为已弹过
                indexPop
            }
            (findViewById<View>(R.id.siv_pager) as SketchImageView).let {
                siv_pager = it
                it.a(popObject.pic)
            }
            (findViewById<View>(R.id.tv_title) as TextView).let {
                tv_title = it
                // Title, summary and button text are stored as HTML and rendered through
                // Html.fromHtml.
                it.text = Html.fromHtml(popObject.title)
            }
            (findViewById<View>(R.id.tv_content) as TextView).let {
                tv_content = it
                it.text = Html.fromHtml(popObject.summary)
            }
            (findViewById<View>(R.id.tv_btn) as TextView).let {
                tv_btn = it
                it.text = Html.fromHtml(popObject.btnText)
                it.setOnClickListener {
                    // Routes to the popup's schema and then closes the popup.
                    PushRouter.open(this, popObject.schema)
                    finish()
                }
            }

            // rl_root is looked up as nullable. When it is present, a tap on it closes the popup
            // without routing.
            findViewById<View?>(R.id.rl_root)?.let {
                rlRoot = it
                it.setOnClickListener {
                    finish()
                }
            }

        } else if ((
                    indexPop != null && indexPop.type == 1 && !TextUtils.isEmpty(indexPop.schema) && !PreferenceUtils.getBoolean(
                        javaClass.simpleName + indexPop.ctime,
                        false
                    )
                    )
        ) {
            //每天弹出弹窗  显示背景图
            setContentView(R.layout.activity_good_book_2)
            // indexPop is known to be non-null here from the branch condition.
            val popObject = indexPop
            PreferenceUtils.putBoolean(javaClass.simpleName + indexPop.ctime, true) //存储每天弹窗状态为已弹过
            //封面
            (findViewById<View>(R.id.iv_book_cover) as SketchImageView).let {
                it.a(popObject.pic)
                // In this layout the cover image itself is the action target instead of a button.
                it.setOnClickListener {
                    PushRouter.open(this, popObject.schema)
                    finish()
                }
            }
            //全屏View
            findViewById<View?>(R.id.rl_root)?.let {
                rlRoot = it
                it.setOnClickListener {
                    finish()
                }
            }

        } else {
            // Nothing is pending, so the activity closes without ever setting a layout.
            finish()
        }

    }
}
