/*
 * Maps broadcast actions from the reader's audio notification onto the PlaybackController
 * singleton. Play, pause and close map directly. Next and previous only act while audio is
 * playing. Any other action brings up ReaderActivity.
 */
package com.prirenix.app000005.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prirenix.app000005.playback.PlaybackController;

public class NotificationReceiver extends BroadcastReceiver {

    public final static String ACTION_NOTIFICATION = "com.landevan.reader.AUDIO_NOTIFICATION";
    public final static String ACTION_CLOSE = "com.landevan.reader.AUDIO_CLOSE";
    public final static String ACTION_PLAY = "com.landevan.reader.AUDIO_PLAY";
    public final static String ACTION_PAUSE = "com.landevan.reader.AUDIO_PAUSE";
    public final static String ACTION_NEXT = "com.landevan.reader.AUDIO_NEXT";
    public final static String ACTION_PRE = "com.landevan.reader.AUDIO_PRE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotificationReceiver", "onReceive: " + intent.getAction());
        String action = intent.getAction();
        if (action.equals(ACTION_PLAY)) {
            PlaybackController.getInstance().play();
        } else if (action.equals(ACTION_PAUSE)) {
            PlaybackController.getInstance().pause();
        } else if (action.equals(ACTION_CLOSE)) {
            PlaybackController.getInstance().stop();
        } else if (action.equals(ACTION_NEXT)) {
            // Skipping is ignored while paused or stopped. A notification tap then does nothing
            // rather than moving position.
            if (PlaybackController.getInstance().isPlaying()) {
                PlaybackController.getInstance().skipForward(1);
            }
        } else if (action.equals(ACTION_PRE)) {
            // Same rule as next: the backward step only applies during playback.
            if (PlaybackController.getInstance().isPlaying()) {
                PlaybackController.getInstance().skipBackward(1);
            }
        } else {
            // Uses the launcher action and category with RESET_TASK_IF_NEEDED. This resumes the
            // app's existing task the way the home-screen icon would, instead of stacking a new
            // reader.
            Intent launch = new Intent(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setClass(context, ReaderActivity.class);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
    }
}
