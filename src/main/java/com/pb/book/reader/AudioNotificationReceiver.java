/*
 * Routes notification-button broadcasts to the shared AudioPlayerManager: play, pause, close, next
 * and previous each map to one manager call. Any other action, including a plain notification tap,
 * opens the audiobook screen for the current novel. When the manager instance is null, the
 * broadcast is ignored.
 */
package com.pb.book.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pb.book.audiobook.AudioPlayerManager;
import com.pb.book.audiobook.MGAudioBookActivity;

/**
 *    通知栏点击事件监听器
 */
public class AudioNotificationReceiver extends BroadcastReceiver {


    /**
     * onReceive matches these with equals, so ACTION_NOTIFICATION and any unlisted action fall
     * through to the open-screen branch.
     */
    public static final String ACTION_NOTIFICATION = "com.landevan.audio.AUDIO_NOTIFICATION";
    public static final String ACTION_PLAY = "com.landevan.audio.AUDIO_PLAY";
    public static final String ACTION_PAUSE = "com.landevan.audio.AUDIO_PAUSE";
    public static final String ACTION_CLOSE = "com.landevan.audio.AUDIO_CLOSE";
    public static final String ACTION_NEXT = "com.landevan.audio.AUDIO_NEXT";
    public static final String ACTION_PRE = "com.landevan.audio.AUDIO_PRE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AudioPlayerManager audioPlayerManager = AudioPlayerManager.getInstance();
        if (audioPlayerManager == null) {
            return;
        }
        if (action.equals(ACTION_PLAY)) { //播放
            // Restarts the manager's current novel at its current chapter, passing the chapter
            // order as a string.
            audioPlayerManager.play(null, audioPlayerManager.getNovel(), audioPlayerManager.getChapter().order + "");
        } else if (action.equals(ACTION_PAUSE)) { //暂停
            AudioPlayerManager.getInstance().pause();
        } else if (action.equals(ACTION_CLOSE)) { //关闭
            audioPlayerManager.release();
        } else if (action.equals(ACTION_NEXT)) { //下一章,下一集
            audioPlayerManager.playNext(null);
        } else if (action.equals(ACTION_PRE)) { //上一章,上一集
            audioPlayerManager.playPrevious(null);
        } else {    //点击通知栏,打开页面
            // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required;
            // NOVEL_ID falls back to an empty string when no novel is loaded.
            Intent activityIntent = new Intent("android.intent.action.MAIN");
            activityIntent.setClass(context, MGAudioBookActivity.class);
            activityIntent.putExtra("NOVEL_ID", audioPlayerManager.getNovel() == null ? "" : audioPlayerManager.getNovel().id);
            activityIntent.putExtra("FROM_CONTROLLER", false);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }


    }
}
