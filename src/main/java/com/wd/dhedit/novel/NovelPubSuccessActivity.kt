/*
 * Shows a post-publish screen whose only data is a ShareInformation taken from the launching
 * intent's "share" extra. onCreate sets the layout, reads that extra, then wires the close button
 * to finish the activity and the copy button to put the share link on the clipboard.
 */
package com.wd.dhedit.novel

import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.widget.ImageView
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView
import com.pb.book.bean.ShareInformation

class NovelPubSuccessActivity : MGBaseActivity() {

    /**
     * Null until initData assigns it during onCreate, before any click can run.
     */
    private var shareInformation: ShareInformation? = null

    private val ivClose: ImageView by bindView(R.id.iv_close)
    private val tv_share_qq: TextView by bindView(R.id.tv_share_qq)
    private val tv_share_kongjian: TextView by bindView(R.id.tv_share_kongjian)
    private val tv_share_pengyou: TextView by bindView(R.id.tv_share_pengyou)
    private val tv_share_weixin: TextView by bindView(R.id.tv_share_weixin)
    private val tv_share_weibo: TextView by bindView(R.id.tv_share_weibo)
    private val tv_share_fuzhi: TextView by bindView(R.id.tv_share_fuzhi)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_success)
        initData()
        initListener()
    }

    private fun initData() {
        // The launching intent must carry this extra; the cast to a non-null type throws if it is
        // missing.
        shareInformation = intent.getSerializableExtra("share") as ShareInformation
    }

    private fun initListener() {
        ivClose.setOnClickListener {
            finish()
        }

        tv_share_fuzhi.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The !! depends on initData having already filled the field in onCreate.
            clipboard.setText(shareInformation!!.linkUrl)
            ToastUtils.showToast("复制成功")
        }
    }
}
