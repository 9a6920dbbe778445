/*
 * Handles headset and media-button broadcasts for speech reading. On a key press, while
 * SpeechPlayer is not in its default state, the hook and play/pause keys toggle speech. The
 * broadcast is then aborted, so lower-priority receivers of the ordered broadcast never see it. In
 * the default state the event passes on untouched.
 */
package com.pb.book.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.pb.book.speech.SpeechPlayer;

/**
 *  按键监听器
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    private static String LOG_TAG = "MediaButtonReceiver";
    private long lastPressTime = 0;
    private int pressCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        KeyEvent event = (KeyEvent) intent
                .getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {

            int keyCode = event.getKeyCode();
            int action = event.getAction();
            long eventTime = event.getEventTime();

            StringBuilder sb = new StringBuilder();
            if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
                sb.append("KEYCODE_MEDIA_NEXT");
            }

            // Only ACTION_DOWN is handled, so one press toggles once instead of toggling again on
            // key release.
            if (action == KeyEvent.ACTION_DOWN) {
                if (!SpeechPlayer.getInstance().isDefaultState()) {
                    if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
                        togglePlayback();
                    }
                    if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
                        togglePlayback();
                    }
                    abortBroadcast();
                }
            }
        }
    }

    /**
     * 播放与暂停切换
     */
    private void togglePlayback(){
        // Calls onRelease when SpeechPlayer reports paused and onReset otherwise. These are the
        // same calls NotificationReceiver makes for its pause and play actions.
        if(SpeechPlayer.getInstance().isPaused()){
            SpeechPlayer.getInstance().onRelease();
        }else{
            SpeechPlayer.getInstance().onReset();
        }
    }

}
