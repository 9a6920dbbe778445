/*
 * Runs the read-aloud overlay on the reader screen. init() must run after activity is set: it
 * binds the views inside ll_speak_root, restores the saved voice and speed from SharedPrefs, and
 * wires listeners that send choices to the SpeechPlayer singleton and log analytics events. A
 * one-second Timer posts to a Handler, which calls closeTimeCountDown to run the optional sleep
 * timer held in closeTime. As an OnSpeakListener, the class updates the NotificationController on
 * playback callbacks and shows or hides the menu, and onSpeakStop tears everything down through
 * closeSpeak. isChooseVoiceOrSpeed is set when the user changes voice or speed, keeps the menu
 * open through onSpeakStart, and is cleared by hideSpeakMenue.
 */
package com.pb.book.reader

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.weldelia.app_mangguo.Application
import com.pb.book.R
import com.pb.book.bean.Novel
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.SharedPrefs
import com.pb.book.common.utils.ToastUtils
import com.pb.book.speech.OnSpeakListener
import com.pb.book.speech.PlayPositionHolder
import com.pb.book.speech.SpeechPlayer
import com.umeng.analytics.MobclickAgent
import java.util.Timer
import java.util.TimerTask

class SpeakViewHolder : OnSpeakListener {

    var activity: MGBaseActivity? = null
    var llSpeakRoot: RelativeLayout? = null
    var llSpeakMenue: LinearLayout? = null
    var rgSpeakChooseVoice: RadioGroup? = null
    var rgCloseChooseTime: RadioGroup? = null
    var rbVoiceGirl: RadioButton? = null
    var rbVoiceBoy: RadioButton? = null
    var rbCloseTimeWu: RadioButton? = null
    var rbCloseTime15: RadioButton? = null
    var rbCloseTime30: RadioButton? = null
    var rbCloseTime60: RadioButton? = null
    var rbCloseTime90: RadioButton? = null
    var tvSpeakSpeed: TextView? = null
    var tvSpeakClock: TextView? = null
    var tvSpeakCLoseTime: TextView? = null
    var tvSpeakCLose: TextView? = null
    var tvToast: TextView? = null
    var seekBarSpeak: SeekBar? = null
    var readView: ReaderView? = null
    var controller: NotificationController? = null

    var isSpeakMode = true
    /**
     * Handler() with no Looper argument binds to the Looper of the thread that builds this holder.
     * Every message, whatever its content, triggers one countdown tick there.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            closeTimeCountDown()
        }
    }
    /**
     * Absolute end of the sleep timer in Unix seconds, where 0 means no timer. closeTimeCountDown
     * does nothing while it is 0.
     */
    private var closeTime: Long = 0
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    var speakMenueIsShow: Boolean = false
    /**
     * Vertical drag in pixels that counts as one sentence step in the touch listener. init sets it
     * to one twentieth of the screen height.
     */
    var moveSize = 0
    private var textViewPaddingLeft = 0
    /**
     * While true, onSpeakStart leaves the menu open, and a tap on the overlay hides the menu
     * instead of resetting the player.
     */
    var isChooseVoiceOrSpeed: Boolean = false
    /**
     * Mirrors whether rgCloseChooseTime is visible. It is toggled by closeTimeStatusChange and
     * reset by hideSpeakMenue.
     */
    private var closeTimeIsShow = false


    /**
     * Every view lookup dereferences activity, so it must be assigned first. readView must be set
     * before the first touch on the overlay, and controller only exists after this runs.
     */
    fun init() {
        controller = NotificationController()
        isSpeakMode = true

        val wm = Application.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // For example, a 1920 px tall display gives moveSize 96, so a drag must cover 96 px to
        // count as one step.
        val size = wm.defaultDisplay.height / 20
        moveSize = size


        llSpeakRoot = activity!!.findViewById<View>(R.id.ll_speak_root) as RelativeLayout // 阅读朗读界面
        tvSpeakSpeed = llSpeakRoot!!.findViewById<View>(R.id.tv_speak_speed) as TextView // 朗读速度
        llSpeakMenue = llSpeakRoot!!.findViewById<View>(R.id.ll_speak_meue) as LinearLayout // 朗读菜单
        seekBarSpeak = llSpeakRoot!!.findViewById<View>(R.id.seekbar_speak) as SeekBar // 控制朗读速度
        tvSpeakClock = llSpeakRoot!!.findViewById<View>(R.id.tv_speak_clock) as TextView // 定时关闭按钮
        tvSpeakCLoseTime = llSpeakRoot!!.findViewById<View>(R.id.tv_speak_close_time) as TextView // 关闭定时
        tvSpeakCLose = llSpeakRoot!!.findViewById<View>(R.id.tv_speak_close) as TextView
        rgSpeakChooseVoice = llSpeakRoot!!.findViewById<View>(R.id.rg_speak_choose_voice) as RadioGroup // 选择语音
        rbVoiceGirl = llSpeakRoot!!.findViewById<View>(R.id.rb_voice_girl) as RadioButton // 女声语音
        rbVoiceBoy = llSpeakRoot!!.findViewById<View>(R.id.rb_voice_boy) as RadioButton // 男声语音

        rgCloseChooseTime = llSpeakRoot!!.findViewById<View>(R.id.rg_close_choose_time) as RadioGroup
        rbCloseTimeWu = llSpeakRoot!!.findViewById<View>(R.id.rb_close_time_wu) as RadioButton
        rbCloseTime15 = llSpeakRoot!!.findViewById<View>(R.id.rb_close_time_15) as RadioButton
        rbCloseTime30 = llSpeakRoot!!.findViewById<View>(R.id.rb_close_time_30) as RadioButton
        rbCloseTime60 = llSpeakRoot!!.findViewById<View>(R.id.rb_close_time_60) as RadioButton
        rbCloseTime90 = llSpeakRoot!!.findViewById<View>(R.id.rb_close_time_90) as RadioButton

        val layoutParams = tvSpeakSpeed!!.layoutParams as RelativeLayout.LayoutParams
        // Reads the label's starting margin before setMarginLeftForTextView overwrites it.
        textViewPaddingLeft = layoutParams.leftMargin

        tvToast = llSpeakRoot!!.findViewById<View>(R.id.tv_toast) as TextView

        //  初始化界面
        rgCloseChooseTime!!.visibility = View.GONE
         tvSpeakClock!!.visibility = View.VISIBLE
        tvSpeakCLoseTime!!.visibility = View.GONE
        // The close-time listener is registered further down, so this initial check does not call
        // setStopTime or log an event.
        rbCloseTimeWu!!.isChecked = true
        tvSpeakSpeed!!.visibility = View.INVISIBLE
        llSpeakRoot!!.visibility = View.VISIBLE
        llSpeakMenue!!.visibility = View.GONE

        // A stored 0 means the female voice and anything else the male one. Speed defaults to
        // progress 5, which the label shows as 6.
        val isLastSpeakVoice = SharedPrefs.getInt2("last_speak_voice", 0)
        val lastSpeakSpeed = SharedPrefs.getInt2("last_speak_speed", 5)
        // This is set before the seek bar listener exists, so restoring it neither shows the label
        // nor sets isChooseVoiceOrSpeed.
        seekBarSpeak!!.progress = lastSpeakSpeed

        // This empty listener makes the menu consume its own taps, so they never reach
        // llSpeakRoot's click handler, which would hide the menu or reset or release the player.
        llSpeakMenue!!.setOnClickListener(View.OnClickListener { })

        setMarginLeftForTextView(lastSpeakSpeed)
        // The radio buttons are checked before the group listener is attached, so restoring the
        // voice writes no preference and makes no player call.
        if (isLastSpeakVoice == 0) {
            rbVoiceGirl!!.isChecked = true
        } else {
            rbVoiceBoy!!.isChecked = true
        }

        seekBarSpeak!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This fires on every thumb move. The speed label appears and follows the thumb, and
            // the flag keeps the menu open.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                tvSpeakSpeed!!.visibility = View.VISIBLE
                setMarginLeftForTextView(progress)

                isChooseVoiceOrSpeed = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Speed is saved and sent to the player only when the thumb is released, as the raw
            // progress string. The analytics value is progress + 1 to match the label.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tvSpeakSpeed!!.visibility = View.INVISIBLE
                SharedPrefs.putInt("last_speak_speed", seekBar.progress)
                SpeechPlayer.getInstance().setSource(seekBar.progress.toString(), true)


                val umengMap = HashMap<String, String>()
                umengMap.put("VALUE", (seekBar.progress + 1).toString())
                MobclickAgent.onEvent(Application.getInstance(), "SPEAK_SPEED", umengMap)
            }
        })
        rgSpeakChooseVoice!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
                when (radioGroup.checkedRadioButtonId) {
                    R.id.rb_voice_boy // 男声
                    -> {
                        isChooseVoiceOrSpeed = true
                        // Writes 1 for male and 0 for female, which is the encoding init reads
                        // back.
                        SharedPrefs.putInt("last_speak_voice", 1)
                        SpeechPlayer.getInstance().setAutoPlay(true)

                        val umengMap = HashMap<String, String>()
                        umengMap.put("TYPE", "MALE")
                        MobclickAgent.onEvent(Application.getInstance(), "SPEAK_SPEAKER", umengMap)
                    }

                    R.id.rb_voice_girl // 女声
                    -> {
                        isChooseVoiceOrSpeed = true
                        SharedPrefs.putInt("last_speak_voice", 0)
                        SpeechPlayer.getInstance().setVoiceFemale(true)

                        val umengMap = HashMap<String, String>()
                        umengMap.put("TYPE", "FEMALE")
                        MobclickAgent.onEvent(Application.getInstance(), "SPEAK_SPEAKER", umengMap)
                    }
                }
            }
        })

        // Each timed option shows the full duration, swaps the clock button for the countdown
        // text, and sets closeTime to now plus minutes × 60. For example, picking 30 at 1,000,000
        // s gives 1,001,800. Choosing "wu" clears closeTime to 0.
        rgCloseChooseTime!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
                when (radioGroup.checkedRadioButtonId) {
                    R.id.rb_close_time_wu -> {
                        tvSpeakCLoseTime!!.text = "00:00"
                        tvSpeakClock!!.visibility = View.VISIBLE
                        tvSpeakCLoseTime!!.visibility = View.GONE
                        closeTime = 0
                    }
                    R.id.rb_close_time_15 -> {
                        tvSpeakCLoseTime!!.text = "15:00"
                        tvSpeakClock!!.visibility = View.GONE
                        tvSpeakCLoseTime!!.visibility = View.VISIBLE
                        closeTime = System.currentTimeMillis() / 1000 + 60 * 15

                        val umengMap = HashMap<String, String>()
                        umengMap.put("TIME", "15")
                        MobclickAgent.onEvent(Application.getInstance(), "SPEAK_CLOCK", umengMap)
                    }
                    R.id.rb_close_time_30 -> {
                        tvSpeakCLoseTime!!.text = "30:00"
                        tvSpeakClock!!.visibility = View.GONE
                        tvSpeakCLoseTime!!.visibility = View.VISIBLE
                        closeTime = System.currentTimeMillis() / 1000 + 60 * 30

                        val umengMap = HashMap<String, String>()
                        umengMap.put("TIME", "30")
                        MobclickAgent.onEvent(Application.getInstance(), "SPEAK_CLOCK", umengMap)
                    }
                    R.id.rb_close_time_60 -> {
                        tvSpeakCLoseTime!!.text = "60:00"
                        tvSpeakClock!!.visibility = View.GONE
                        tvSpeakCLoseTime!!.visibility = View.VISIBLE
                        closeTime = System.currentTimeMillis() / 1000 + 60 * 60

                        val umengMap = HashMap<String, String>()
                        umengMap.put("TIME", "60")
                        MobclickAgent.onEvent(Application.getInstance(), "SPEAK_CLOCK", umengMap)
                    }
                    R.id.rb_close_time_90 -> {
                        tvSpeakCLoseTime!!.text = "90:00"
                        tvSpeakClock!!.visibility = View.GONE
                        tvSpeakCLoseTime!!.visibility = View.VISIBLE
                        closeTime = System.currentTimeMillis() / 1000 + 60 * 90

                        val umengMap = HashMap<String, String>()
                        umengMap.put("TIME", "90")
                        MobclickAgent.onEvent(Application.getInstance(), "SPEAK_CLOCK", umengMap)
                    }
                }
                // The player takes the stop time in milliseconds, so 1,001,800 s becomes
                // 1,001,800,000. With no timer it receives 0.
                SpeechPlayer.getInstance().setStopTime(closeTime * 1000)
            }
        })

        // Both the countdown text and the clock button open and close the same time chooser.
        tvSpeakCLoseTime!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeTimeStatusChange()
            }
        })


        llSpeakMenue!!.setOnClickListener(View.OnClickListener { })

        tvSpeakClock!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeTimeStatusChange()
                MobclickAgent.onEvent(Application.getInstance(), "SPEAK_CLOCK_FUNCTION")
            }
        })

        // This handles a tap on the overlay outside the menu. With the menu open after a voice or
        // speed change, it only hides the menu. With the menu open and nothing changed, it calls
        // onReset. With the menu hidden, it calls onRelease.
        llSpeakRoot!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (llSpeakMenue!!.visibility == View.VISIBLE) {
                    if (isChooseVoiceOrSpeed) {
                        hideSpeakMenue()
                    } else {
                        SpeechPlayer.getInstance().onReset()
                    }

                } else {
                    SpeechPlayer.getInstance().onRelease()
                }
            }
        })

        // These locals are captured by the touch listener and persist across events. startY is the
        // baseline for the next step, and flag records whether any step happened during the
        // current gesture.
        var startY = 0
        var lastIndex = 0
        var flag = false

        llSpeakRoot!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Swipe control applies only when the current page's kind is 0 and the menu is
                // hidden. Otherwise the event falls through with false, and the click listener
                // handles it.
                if (readView!!.currentPage.kind == 0) {
                    if (llSpeakMenue!!.visibility == View.GONE) {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            // Playback stops on touch down and resumes on any other non-move
                            // action, such as up or cancel.
                            SpeechPlayer.getInstance().onStop()
                            startY = event.y.toInt()
                            flag = false
                        } else if (event.action == MotionEvent.ACTION_MOVE) {
                            val endY = event.y.toInt()
                            // Kotlin integer division truncates toward zero. With moveSize 96, a
                            // drag from 500 to 610 gives 110/96 = 1, so playNext runs. A drag from
                            // 500 to 380 gives -120/96 = -1, so playPrevious runs.
                            val index = (endY - startY) / moveSize
                            if (index != 0 && lastIndex != index) {
                                flag = true
                                lastIndex = 0
                                // Resetting the baseline means each further step needs another
                                // full moveSize of drag.
                                startY = event.y.toInt()
                                if (index > 0) { //  往下滑动, 读下一个朗读的内容
                                    SpeechPlayer.getInstance().playNext()
                                } else { //  往上滑动, 读上一个朗读的内容
                                    SpeechPlayer.getInstance().playPrevious()
                                }
                            }

                        } else {
                            MobclickAgent.onEvent(Application.getInstance(), "SPEAK_SCROLL")
                            // Returning true after a step consumes the up event, so the overlay's
                            // click handler does not also fire. A plain tap returns false and
                            // still clicks.
                            if (flag) {
                                SpeechPlayer.getInstance().resumePlay()
                                return true
                            }
                            SpeechPlayer.getInstance().resumePlay()
                        }
                    }
                }
                return false
            }
        })

        // The close button ends reading through onTimeUp, the same call the countdown makes when
        // it expires.
        tvSpeakCLose!!.setOnClickListener(View.OnClickListener { SpeechPlayer.getInstance().onTimeUp() })

        // ticks once a second to refresh the close-time countdown
        timerTask = object : TimerTask() {
            override fun run() {
                val message = Message()
                handler.sendMessage(message)
            }
        }
        timer = Timer()
        timer!!.schedule(timerTask, 0, 1000)
    }


    fun closeTimeStatusChange() {
        if (closeTimeIsShow) {
            rgCloseChooseTime!!.visibility = View.GONE
            closeTimeIsShow = false
        } else {
            rgCloseChooseTime!!.visibility = View.VISIBLE
            closeTimeIsShow = true
        }
    }

    /**
     * Reached from onSpeakStop. Clearing closeTime makes any late tick a no-op. A cancelled Timer
     * cannot be rescheduled, so speaking again needs init to build a new one.
     */
    fun closeSpeak() {
        isSpeakMode = false
        closeTime = 0
        llSpeakRoot!!.visibility = View.GONE
        timerTask!!.cancel()
        timer!!.cancel()
    }


    fun showSpeakMenue() {
        llSpeakMenue!!.visibility = View.VISIBLE
    }

    /**
     * Besides hiding the menu, this collapses the time chooser and clears the change flag, so the
     * next onSpeakStart hides the menu again.
     */
    fun hideSpeakMenue() {
        rgCloseChooseTime!!.visibility = View.GONE
        closeTimeIsShow = false
        llSpeakMenue!!.visibility = View.GONE
        isChooseVoiceOrSpeed = false
    }

    /**
     * Called once a second. For example, 605 s left gives min 10 and seconds 5, shown as "10:05",
     * and 65 s left shows "01:05". At 0 or below it clears closeTime, shows a toast and calls
     * onTimeUp, so later ticks skip the work.
     */
    fun closeTimeCountDown() {
        if (closeTime != 0.toLong()) {
            var diffTime = closeTime - System.currentTimeMillis() / 1000
            if (diffTime <= 0.toLong()) {
                closeTime = 0
                tvSpeakCLoseTime!!.text = "00:00"
                ToastUtils.showToast("朗读结束")
                SpeechPlayer.getInstance().onTimeUp()
            } else {
                val min = diffTime / 60
                val seconds = diffTime % 60
                if (min < 10) {
                    tvSpeakCLoseTime!!.text = "0" + min.toString() + ":"
                } else {
                    tvSpeakCLoseTime!!.text = min.toString() + ":"
                }

                if (seconds < 10) {
                    tvSpeakCLoseTime!!.append("0" + seconds.toString())
                } else {
                    tvSpeakCLoseTime!!.append(seconds.toString())
                }
            }
        }
    }

    /**
     * 根据进度更新底部速度文本
     * @param progress
     */
    fun setMarginLeftForTextView(progress: Int) {
        // Returns early, leaving the label unchanged, until both views are bound.
        if (seekBarSpeak == null || tvSpeakSpeed == null) return

        val wm = Application.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width

        val params = tvSpeakSpeed!!.layoutParams as RelativeLayout.LayoutParams
        val seekBarWidth = seekBarSpeak!!.width
        val i = seekBarWidth - seekBarSpeak!!.paddingLeft
        val j = i - seekBarSpeak!!.paddingRight
        // The label is placed along the seek bar track. For example, with width 600, padding 20
        // and 20, max 10 and progress 5, the track is 560 and the offset is 280. Adding (1080 −
        // 600) / 2 = 240 on a 1080 px screen gives 520, which lines up when the bar is centred.
        // max must be non-zero for this division.
        params.leftMargin = j * progress / seekBarSpeak!!.max
        params.leftMargin = params.leftMargin + (width - seekBarSpeak!!.width) / 2
        tvSpeakSpeed!!.text = (progress + 1).toString()
        tvSpeakSpeed!!.layoutParams = params
    }

    /**
     * Like every callback here, this dereferences controller, so it may only arrive after init. A
     * new chapter marks the notification as playing and hides the menu.
     */
    override fun onChapterChanged(novel: Novel?, chapterIndex: Int) {
        controller!!.onAudioPlaying()
        hideSpeakMenue()
    }

    /**
     * Pausing is how the menu appears: the notification switches to paused and the menu is shown.
     */
    override fun onSpeakPause() {
        controller!!.onAudioPaused()
        showSpeakMenue()
    }

    override fun onSpeakResume() {
    }

    /**
     * Keeps the menu open if the user is still adjusting voice or speed.
     */
    override fun onSpeakStart() {
        controller!!.onAudioPlaying()
        if (!isChooseVoiceOrSpeed) {
            hideSpeakMenue()
        }
    }

    override fun onSentenceChanged(positionInfo: PlayPositionHolder?) {
        controller!!.onAudioPlaying()
    }

    /**
     * Dismisses the notification first, then closeSpeak hides the overlay and cancels the timer.
     */
    override fun onSpeakStop() {
        controller!!.dismissNotification()
        closeSpeak()
    }


}
