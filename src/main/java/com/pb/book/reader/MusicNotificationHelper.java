/*
 * Shows and removes an ongoing media-control notification for audiobook playback. As an audio
 * listener it records only whether playback is playing, paused or idle, and it removes the
 * notification when playback stops, fails or ends. showNotification fetches the book cover
 * asynchronously. Once the bitmap arrives, buildNotification fills a fresh custom layout, picks
 * the play/pause and previous/next icons from the recorded state and from the chapter held by
 * AudioPlayerManager, and wires each button to a broadcast aimed at the app's own package. Every
 * post and cancel uses one notification id, so a new build replaces the previous notification.
 */
package com.pb.book.reader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.weldelia.app_mangguo.Application;
import com.pb.book.R;
import com.pb.book.audiobook.AudioPlayerManager;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MusicNotificationHelper implements AudioPlaybackListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PAUSED = 3;

    /**
     * Only onAudioStart, onAudioPause and cancelNotification write this; buildNotification reads
     * it to choose the play/pause action and icon.
     */
    private int state;
    /**
     * A string resource id reused as the notification id; every notify and cancel here uses it, so
     * at most one such notification is shown at a time.
     */
    private static final int NOTIFICATION_ID = R.string.app_name;

    private RemoteViews remoteViews;
    private NotificationManager notificationManager;

    public MusicNotificationHelper() {
    }


    @Override
    public void onAudioIdle() {

    }


    @Override
    public void onAudioPrepare() {

    }

    @Override
    public void onAudioBuffering() {

    }

    @Override
    public void onAudioPlaying() {
        state = STATE_PLAYING;
    }

    @Override
    public void onAudioProgress(int curPosition, int totalDuration) {


    }


    @Override
    public void onAudioPaused() {

        state = STATE_PAUSED;
    }

    @Override
    public void onAudioStop(int what) {
        // Stopping, failing and ending all remove the notification and reset state to idle through
        // cancelNotification.
        cancelNotification();
    }

    @Override
    public void onAudioError(String error) {
        cancelNotification();
    }

    @Override
    public void onAudioEnd() {
        cancelNotification();
    }

    private void createViews() {
        Context context = Application.getInstance();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_notification);
    }


    public void showNotification(Novel book2, Chapter chapter2) {
        // The cover loads asynchronously, and the notification is built only when the bitmap
        // arrives, using whatever state holds at that moment; if loading fails, nothing is posted.
        ImageLoader.loadIntoTarget(book2.coverUrl, new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                buildNotification(bitmap,book2,chapter2);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

    }


    public void cancelNotification() {
        // Called first so that notificationManager is assigned even if no notification was ever
        // built; it also replaces remoteViews.
        createViews();
        state = STATE_IDLE;
        notificationManager.cancel(NOTIFICATION_ID);
    }


    /**
     * Static variant that needs no instance and no earlier createViews call; it cancels the same
     * id directly.
     */
    public static void cancelAll() {
        NotificationManager notificationManager =(NotificationManager)
                Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(NOTIFICATION_ID);
    }



    private void buildNotification(Bitmap bitmap, Novel book3, Chapter chapter3) {
        AudioPlayerManager audiobookManager = AudioPlayerManager.getInstance();
        // Each build creates a fresh RemoteViews, so icons from the previous notification do not
        // carry over; views not set below keep the layout's defaults.
        createViews();
        Context context = Application.getInstance();
        remoteViews.setTextViewText(R.id.title_music_name, book3.name);
        remoteViews.setImageViewBitmap(R.id.songer_pic, bitmap);
        remoteViews.setTextColor(R.id.title_music_name, context.getResources().getColor(R.color.black));


        Intent playPauseIntent ;
        // The button sends the opposite of the current state: a pause broadcast while playing, and
        // a play broadcast in any other state.
        if (state == STATE_PLAYING) {// 正在播放的时候 intent 是暂停
            playPauseIntent = new Intent("com.landevan.audio.AUDIO_PAUSE");
        } else {
            playPauseIntent = new Intent("com.landevan.audio.AUDIO_PLAY");
        }
        playPauseIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The broadcast is limited to the app's own package, and the flag lets it reach that
        // package even while it is stopped.
        playPauseIntent.setPackage("com.weldelia.app_mangguo");
        // All PendingIntents here use request code 0, but their actions differ, so the system
        // treats them as separate intents instead of reusing one.
        PendingIntent playpausePendingIntent = PendingIntent.getBroadcast(context, 0, playPauseIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.paly_pause_music, playpausePendingIntent);

        // Previous and next availability come from the chapter AudioPlayerManager currently holds,
        // not from the chapter passed in; for example, a before_order_num of 0 shows the greyed
        // previous icon, though its click broadcast is still attached below.
        if (audiobookManager.getChapter() != null && audiobookManager.getChapter().before_order_num >  0) {
            remoteViews.setImageViewResource(R.id.iv_pre_world, R.drawable.audio_notify_pre);
        }else {
            remoteViews.setImageViewResource(R.id.iv_pre_world, R.drawable.audio_notify_pre_pause);
        }

        // When state is idle, neither branch runs and the play/pause view keeps the layout's
        // default image.
        if (state == STATE_PLAYING) {
            //播放状态
            remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.audio_notify_pause);
        } else if (state == STATE_PREPARING || state == STATE_PAUSED) {
            //准备状态或暂停
            remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.audio_notify_play);
        }

        if (audiobookManager.getChapter() != null && audiobookManager.getChapter().next_order_num > 0) {
            remoteViews.setImageViewResource(R.id.iv_next_world, R.drawable.audio_notify_next);
        }else {
            remoteViews.setImageViewResource(R.id.iv_next_world, R.drawable.audio_notify_next_pause);
        }


        Intent preIntent = new Intent("com.landevan.audio.AUDIO_PRE");
        preIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        preIntent.setPackage("com.weldelia.app_mangguo");
        PendingIntent preIntentPendingIntent = PendingIntent.getBroadcast(context, 0, preIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_pre_world, preIntentPendingIntent);


        Intent nextIntent = new Intent("com.landevan.audio.AUDIO_NEXT");
        nextIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        nextIntent.setPackage("com.weldelia.app_mangguo");
        PendingIntent nextIntentPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_next_world, nextIntentPendingIntent);

        Intent closeIntent = new Intent("com.landevan.audio.AUDIO_CLOSE");
        closeIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        closeIntent.setPackage("com.weldelia.app_mangguo");
        PendingIntent closeIntentPendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.close_music, closeIntentPendingIntent);


        // Tapping the notification body sends a broadcast instead of opening an activity directly.
        Intent notificationIntent = new Intent("com.landevan.audio.AUDIO_NOTIFICATION");
        notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        notificationIntent.setPackage("com.weldelia.app_mangguo");
        PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);
        // Ongoing, so the user cannot swipe it away; it is removed only by a cancel with
        // NOTIFICATION_ID. On Android 8 and later it appears only if a channel with the id tingshu
        // is registered.
        Notification notification = new NotificationCompat.Builder(context)
                .setContent(remoteViews)
                .setContentIntent(notificationPendingIntent).setSmallIcon(R.drawable.icon_small_notification).setOngoing(true)
                .setChannelId("tingshu")
                .build();



        // Notifying with the same id replaces any notification already shown, so repeated calls
        // update it in place.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
