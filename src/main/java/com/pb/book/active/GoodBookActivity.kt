/*
 * Shows a book promotion popup taken from ConfigManager, each popup at most once, with SharedPrefs
 * flags recording what was shown. A channel popup is keyed by the class's simple name. An index
 * popup is keyed by that name plus its ctime, so each new ctime can show once. The channel popup
 * or a type 0 index popup uses the full layout with picture, title, summary and button. A type 1
 * index popup uses a cover-only layout. When nothing qualifies, the activity finishes at once.
 * Tapping the button or cover opens the schema and closes; tapping the root just closes.
 */
package com.pb.book.active

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.ConfigManager
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.SharedPrefs
import me.panpf.sketch.SketchImageView

class GoodBookActivity : MGPopupMGBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setFullScreen(false)
        val manager = ConfigManager.getInstance()
        val channelPop = manager.channelPop
        val onePop = ConfigManager.getInstance().indexPop
        // Qualifies when the channel popup has a schema and is unshown, or when a type 0 index
        // popup has a schema and is unshown for its ctime.
        if (channelPop != null && !TextUtils.isEmpty(channelPop.schema) && !SharedPrefs.getBoolean2(javaClass.simpleName, false)
                || onePop != null && (onePop.type == 0 && !TextUtils.isEmpty(onePop.schema) && !SharedPrefs.getBoolean2(javaClass.simpleName + onePop.ctime, false))) {
            setContentView(R.layout.activity_good_book)
            // The channel popup wins when both qualify. Example: the channel flag is already set
            // and an index popup with a new ctime has type 0, so the index popup is shown and its
            // own flag is set.
            val data = if (channelPop != null && !TextUtils.isEmpty(channelPop.schema) && !SharedPrefs.getBoolean2(javaClass.simpleName, false)) {
                SharedPrefs.putBoolean(javaClass.simpleName, true)
                channelPop
            } else {
                // Reaching this branch means the channel part of the outer test was false, so the
                // index-popup part held and onePop is non-null.
                SharedPrefs.putBoolean(javaClass.simpleName + onePop!!.ctime, true)
                onePop
            }
            sivPager = findViewById<View>(R.id.siv_pager) as SketchImageView
            sivPager!!.displayImage(data!!.pic)
            tvTitle = findViewById<View>(R.id.tv_title) as TextView
            tvTitle!!.text = Html.fromHtml(data.title)
            tvContent = findViewById<View>(R.id.tv_content) as TextView
            tvContent!!.text = Html.fromHtml(data.summary)
            tvBtn = findViewById<View>(R.id.tv_btn) as TextView
            tvBtn!!.text = Html.fromHtml(data.btnText)
            tvBtn!!.setOnClickListener {
                UrlRouter.openUrl(this@GoodBookActivity, data.schema)
                finish()
            }
            rlRoot = findViewById(R.id.rl_root)
            rlRoot?.setOnClickListener { finish() }
        } else if (onePop != null && (onePop.type == 1 && !TextUtils.isEmpty(onePop.schema) && !SharedPrefs.getBoolean2(javaClass.simpleName + onePop.ctime, false))) {
            setContentView(R.layout.activity_good_book_2)
            SharedPrefs.putBoolean(javaClass.simpleName + onePop.ctime, true)
            val sivBookCover = findViewById<View>(R.id.iv_book_cover) as SketchImageView
            sivBookCover.displayImage(onePop.pic)
            sivBookCover.setOnClickListener {
                UrlRouter.openUrl(
                        this@GoodBookActivity,
                        onePop.schema
                )
                finish()
            }
            rlRoot = findViewById(R.id.rl_root)
            rlRoot?.setOnClickListener { finish() }
        } else {
            // Nothing to show, for example when every applicable flag is already set.
            finish()
        }


    }

    /**
     * Only the full layout assigns these views. rlRoot is assigned by both layouts.
     */
    private var sivPager: SketchImageView? = null
    private var tvTitle: TextView? = null
    private var rlRoot: View? = null
    private var tvContent: TextView? = null
    private var tvBtn: TextView? = null
}
