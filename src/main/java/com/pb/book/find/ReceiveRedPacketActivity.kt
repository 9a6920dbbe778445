/*
 * Shows a red packet popup for a book. It reads the packet id and token from the launching intent,
 * hands itself to a presenter as its view, and fills the layout when the presenter calls back
 * through showRedPacket or fail. The root layout stays hidden until a non-null packet arrives, and
 * a null packet or fail() closes the screen. The steps in onCreate run in a fixed order: the
 * window feature is requested before content is set, intent data is read before views are bound,
 * and loading starts last because the callbacks write to those views. Every exit goes through the
 * overridden finish(), which may reset the shared SpeechPlayer.
 */
package com.pb.book.find

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.widget.roundedimageview.CircleImageView
import com.pb.book.find.bean.RedPacketBean
import com.pb.book.find.viewinterface.ReceiveRedPacketView
import com.pb.book.find.presenter.ReceiveRedPacketPresenter
import com.pb.book.speech.SpeechPlayer
import com.pb.book.speech.ChapterLoadAction
import com.pb.book.speech.PauseState

class ReceiveRedPacketActivity : Activity(), ReceiveRedPacketView {

    private lateinit var bookImage: ImageView
    private lateinit var rootLayout: RelativeLayout
    private lateinit var redImage: ImageView
    private lateinit var receiveRedPacketLayout: LinearLayout
    private lateinit var receiveNumText: TextView
    private lateinit var charText: TextView
    private lateinit var receiveOverLayout: RelativeLayout
    private lateinit var receiveOverText: TextView
    private lateinit var receiveOverDesText: TextView
    private lateinit var authorPhoto: CircleImageView
    private lateinit var authorNameText: TextView
    private lateinit var authorDescText: TextView
    private lateinit var bookNameText: TextView
    private lateinit var descText: TextView
    private lateinit var watchOtherText: TextView
    private lateinit var closeImage: ImageView
    /**
     * Filled from the intent in initData and returned to the presenter through getRedPacketId and
     * getRedPacketToken.
     */
    var redpacket_id: String = ""
    var redpacket_token: String = ""
    /**
     * Null until showRedPacket stores a packet, so the watch-other click reads a null schema if it
     * fires earlier.
     */
    var redPacket: RedPacketBean? = null
    var flag: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_receive_red_packet)
        initData()
        findViews()
        getRedPacketInfo()

    }

    fun initData() {
        // The !! throws when the extra is absent, so launchers must pass both redpacket_id and
        // redpacket_token.
        redpacket_id = intent.getStringExtra("redpacket_id")!!
        redpacket_token = intent.getStringExtra("redpacket_token")!!
        flag = intent.getIntExtra("flag", 0)
        // Only 1 turns on fullscreen; the default 0 or any other value leaves the window flags
        // unchanged.
        if (flag == 1) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        }
    }

    private fun findViews() {
        bookImage = findViewById(R.id.im_red_book) as ImageView
        rootLayout = findViewById(R.id.rl_root) as RelativeLayout
        redImage = findViewById(R.id.iv_red) as ImageView
        receiveRedPacketLayout = findViewById(R.id.ll_receive_red_packet) as LinearLayout
        receiveNumText = findViewById(R.id.tv_receive_num) as TextView
        charText = findViewById(R.id.tv_char) as TextView
        receiveOverLayout = findViewById(R.id.rl_receive_over) as RelativeLayout
        receiveOverText = findViewById(R.id.tv_receive_over) as TextView
        receiveOverDesText = findViewById(R.id.tv_receive_over_des) as TextView
        authorPhoto = findViewById(R.id.iv_author_photo) as CircleImageView
        authorNameText = findViewById(R.id.tv_author_name) as TextView
        authorDescText = findViewById(R.id.tv_author_des) as TextView
        bookNameText = findViewById(R.id.tv_book_name) as TextView
        descText = findViewById(R.id.tv_des) as TextView
        watchOtherText = findViewById(R.id.tv_watch_other) as TextView
        closeImage = findViewById(R.id.iv_close) as ImageView

        // Each dismissal path calls finish(), so the audio check in the override runs for all of
        // them.
        closeImage.setOnClickListener { finish() }

        watchOtherText.setOnClickListener {
            val schema = redPacket?.packetInfo?.schema

            UrlRouter.openUrl(this@ReceiveRedPacketActivity, schema)
            finish()
        }


        // Tapping the dimmed area outside the packet dismisses the popup.
        rootLayout.setOnClickListener { finish() }

        // Consumes clicks on the packet so they do not reach the root layout
        redImage.setOnClickListener { }
        // Hidden so that nothing shows until showRedPacket gets a packet; a null packet or failure
        // finishes without ever showing it.
        rootLayout.visibility = View.GONE
    }

    fun getRedPacketInfo() {
        val presenter = ReceiveRedPacketPresenter()
        // The activity becomes the presenter's ReceiveRedPacketView, supplying the id and token
        // getters and receiving the showRedPacket and fail callbacks.
        presenter.receiveRedPacketView = this
        presenter.receiveRedPacket()
    }

    override fun getRedPacketId(): String {
        return redpacket_id
    }

    override fun getRedPacketToken(): String {
        return redpacket_token
    }

    override fun showRedPacket(packet: RedPacketBean?) {
        if (packet != null) {
            rootLayout.visibility = View.VISIBLE
            this.redPacket = packet
            ImageLoader.displayWithPlaceholder(bookImage, redPacket?.novelInfo?.pic, R.drawable.common_image_not_loaded_70_90)
            // Type 1 shows the receive layout with the amount and its text; any other type shows
            // the finished layout. The !! throws if packetInfo is absent.
            if (packet.packetInfo!!.myStatus == 1) {
                receiveOverLayout.visibility = View.GONE
                receiveRedPacketLayout.visibility = View.VISIBLE
                receiveNumText.text = redPacket?.packetInfo?.num
                charText.text = redPacket?.packetInfo?.unit
            } else {
                // An empty or null info hides the description line and shows only ext.
                if (TextUtils.isEmpty(redPacket?.packetInfo?.info)) {
                    receiveOverLayout.visibility = View.VISIBLE
                    receiveRedPacketLayout.visibility = View.GONE
                    receiveOverText.setText(redPacket?.packetInfo?.ext)
                    receiveOverDesText.visibility = View.GONE
                } else {
                    receiveOverLayout.visibility = View.VISIBLE
                    receiveRedPacketLayout.visibility = View.GONE
                    receiveOverText.text = redPacket?.packetInfo?.ext
                    receiveOverDesText.text = redPacket?.packetInfo?.info
                }
            }
            ImageLoader.displayWithPlaceholder(authorPhoto, redPacket?.authorInfo?.pic, R.drawable.default_user_head_view)
            authorNameText.text = redPacket?.authorInfo?.name
            authorDescText.text = redPacket?.authorInfo?.desc
            bookNameText.text = redPacket?.novelInfo?.name
            descText.text = redPacket?.packetInfo?.desc
            // Appends " >" to the link label.
            watchOtherText.text = redPacket?.packetInfo?.schemaTitle + " >"
            // Releases the shared player when a packet is shown while playback is paused.
            if (SpeechPlayer.getInstance().getState() is PauseState) {
                SpeechPlayer.getInstance().onRelease()
            }
        } else {
            finish()
        }
    }

    override fun fail() {
        finish()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() on every close, resetting the player when its state is a
        // ChapterLoadAction.
        if (SpeechPlayer.getInstance().getState() is ChapterLoadAction) {
            SpeechPlayer.getInstance().onReset()
        }
    }
}
