/*
 * Turns broadcast actions from an audio-book notification into calls on the AudioPlayerManager
 * singleton. Play, pause, close, next and previous each map to one player call. Any other action
 * opens AudioBookActivity for the novel the player currently holds.
 */
package com.prirenix.app000005.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirenix.app000005.audiobook.AudioBookActivity;
import com.prirenix.app000005.audiobook.AudioPlayerManager;

public class AudioNotificationReceiver extends BroadcastReceiver {

    public final static String ACTION_NOTIFICATION = "com.landevan.audio.AUDIO_NOTIFICATION";
    public final static String ACTION_CLOSE = "com.landevan.audio.AUDIO_CLOSE";
    public final static String ACTION_PLAY = "com.landevan.audio.AUDIO_PLAY";
    public final static String ACTION_PAUSE = "com.landevan.audio.AUDIO_PAUSE";
    public final static String ACTION_NEXT = "com.landevan.audio.AUDIO_NEXT";
    public final static String ACTION_PRE = "com.landevan.audio.AUDIO_PRE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AudioPlayerManager player = AudioPlayerManager.getInstance();
        // With no player instance, every action is dropped, including the activity launch at the
        // end.
        if (player == null)
            return;
        if (action.equals(ACTION_PLAY)) {
            // Resuming replays the current chapter by its order, passed as a string (order 12
            // becomes "12"). It relies on getCurrentChapter returning a chapter.
            player.play(null, player.getNovel(), "" + player.getCurrentChapter().order);
        } else if (action.equals(ACTION_PAUSE)) {
            AudioPlayerManager.getInstance().pause();
        } else if (action.equals(ACTION_CLOSE)) {
            player.stop();
        } else if (action.equals(ACTION_NEXT)) {
            player.next(null);
        } else if (action.equals(ACTION_PRE)) {
            player.previous(null);
        } else {
            // Every action not matched above, ACTION_NOTIFICATION included, lands here.
            Intent_Launch(context, player);
        }
    }

    private void Intent_Launch(Context context, AudioPlayerManager player) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, AudioBookActivity.class);
        // Sends an empty id when the player has no novel loaded.
        intent.putExtra("NOVEL_ID", player.getNovel() != null ? player.getNovel().id : "");
        intent.putExtra("FROM_CONTROLLER", false);
        // NEW_TASK is needed because a receiver's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
