/*
 * Routes speech-reading notification broadcasts to the SpeechPlayer singleton: play calls
 * onReset, pause calls onRelease and close calls close. The next and previous actions act only
 * while isPaused reports true. Any other action, including a plain tap, starts the reader
 * activity.
 */
package com.pb.book.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pb.book.speech.SpeechPlayer;

/**
 *    通知栏点击事件监听器
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * These use a different prefix from AudioNotificationReceiver's actions, so the two receivers'
     * actions can be told apart by their action strings.
     */
    public static final String ACTION_NOTIFICATION = "com.landevan.reader.AUDIO_NOTIFICATION";
    public static final String ACTION_PLAY = "com.landevan.reader.AUDIO_PLAY";
    public static final String ACTION_PAUSE = "com.landevan.reader.AUDIO_PAUSE";
    public static final String ACTION_CLOSE = "com.landevan.reader.AUDIO_CLOSE";
    public static final String ACTION_NEXT = "com.landevan.reader.AUDIO_NEXT";
    public static final String ACTION_PRE = "com.landevan.reader.AUDIO_PRE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotificationReceiver", "onReceive: " + intent.getAction());
        String action = intent.getAction();
        if (action.equals(ACTION_PLAY)) { //播放
            SpeechPlayer.getInstance().onReset();
        } else if (action.equals(ACTION_PAUSE)) { //暂停
            SpeechPlayer.getInstance().onRelease();
        } else if (action.equals(ACTION_CLOSE)) { //关闭
            SpeechPlayer.getInstance().close();
        } else if (action.equals(ACTION_NEXT)) { //下一章,下一集
            // Calls skipChapter(1) only while isPaused is true; otherwise the broadcast does
            // nothing.
            if (SpeechPlayer.getInstance().isPaused()) {
                SpeechPlayer.getInstance().skipChapter(1);
            }
        } else if (action.equals(ACTION_PRE)) { //上一章,上一集
            if (SpeechPlayer.getInstance().isPaused()) {
                SpeechPlayer.getInstance().skipChapter(-1);
            }
        } else {  // 点击通知栏
            Intent activityIntent = new Intent("android.intent.action.MAIN");
            // The MAIN action and LAUNCHER category match the intent a launcher sends. NEW_TASK is
            // required because a receiver's context is not an activity.
            activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            activityIntent.setClass(context, MGReaderActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }


    }

}
