/*
 * Keeps an ongoing system notification in step with audio playback. It listens to playback events,
 * records a play or pause state, and posts or removes a single notification with a custom layout.
 * Playing and paused events store the state and then load the current novel's cover
 * asynchronously. The notification is built only when the bitmap arrives, so its play/pause button
 * and icons reflect the state at that moment. Stop, end and error cancel it, and every button
 * sends a broadcast to the app package.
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
import com.pb.book.speech.SpeechPlayer;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NotificationController implements AudioPlaybackListener{

    /**
     * A resource id reused as the notification id, so every post and cancel, including the static
     * clearNotification, targets the same single notification.
     */
    private static final int notificationId = R.string.app_name;

    public static final int STATE_IDLE = 0, STATE_PLAYING = 1, STATE_READY = 2, STATE_PAUSED = 3;

    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private int state;
    private int showGeneration;

    @Override
    public void onAudioPrepare() {

    }

    @Override
    public void onAudioBuffering() {

    }

    @Override
    public void onAudioPlaying() {
        // State is set before the cover loads, so buildNotification, which runs later in the image
        // callback, picks the pause action and icons.
        state = STATE_PLAYING;
        this.showNotification(SpeechPlayer.getInstance().getNovel()
        );
    }

    @Override
    public void onAudioProgress(int ms, int allms) {

    }

    @Override
    public void onAudioPaused() {
        state = STATE_PAUSED;
        this.showNotification(SpeechPlayer.getInstance().getNovel()
        );
    }

    @Override
    public void onAudioStop(int progress) {
        // Stop, end and error all remove the notification and reset state to idle.
        this.dismissNotification();
    }

    @Override
    public void onAudioEnd() {
        this.dismissNotification();
    }

    @Override
    public void onAudioError(String msg) {
        this.dismissNotification();
    }

    @Override
    public void onAudioIdle() {
    }




    /**
     * Creates fresh RemoteViews on each call, so no click targets or images from an earlier build
     * carry over.
     */
    private void initNotificationViews() {
        Context context = Application.getInstance();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_notification);
    }

    public void showNotification(Novel novel) {
        final int generation = showGeneration;
        // Posting waits for the cover. If loading fails, onBitmapFailed does nothing, so the
        // notification is neither posted nor updated for this event.
        ImageLoader.loadIntoTarget(novel.coverUrl, new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (generation == showGeneration) {
                    buildNotification(bitmap, novel);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });


    }

    public void dismissNotification() {
        // Called first because notificationManager is only assigned there; without this call,
        // dismissing before any build would use a null manager.
        initNotificationViews();
        state = STATE_IDLE;
        showGeneration++;
        notificationManager.cancel(notificationId);
    }

    public static void clearNotification(){
        NotificationManager nm = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }


    private void buildNotification(Bitmap bitmap, Novel novel) {
        this.initNotificationViews();

        Context context = Application.getInstance();

        remoteViews.setTextViewText(R.id.title_music_name, novel.name);
        remoteViews.setImageViewBitmap(R.id.songer_pic, bitmap);
        remoteViews.setTextColor(R.id.title_music_name, context.getResources().getColor(R.color.black));
        Intent intent;
        // The centre button toggles: while playing it sends the pause action, otherwise it sends
        // the play action.
        if (state == STATE_PLAYING)
            intent = new Intent("com.landevan.reader.AUDIO_PAUSE");
        else
            intent = new Intent("com.landevan.reader.AUDIO_PLAY");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage("com.weldelia.app_mangguo");
        // All broadcasts share request code 0, but their different actions keep the PendingIntents
        // distinct.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.paly_pause_music, pi);
        // IDLE matches neither branch, so the layout's default icons remain.
        if (state == STATE_PLAYING) {
            remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.audio_notify_pause);
            remoteViews.setImageViewResource(R.id.iv_pre_world, R.drawable.audio_notify_pre);
            remoteViews.setImageViewResource(R.id.iv_next_world, R.drawable.audio_notify_next);
        }else if(state == STATE_READY || state == STATE_PAUSED){
            remoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.audio_notify_play);
            remoteViews.setImageViewResource(R.id.iv_pre_world, R.drawable.audio_notify_pre_pause);
            remoteViews.setImageViewResource(R.id.iv_next_world, R.drawable.audio_notify_next_pause);
        }

        Intent pre = new Intent("com.landevan.reader.AUDIO_PRE");
        pre.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        pre.setPackage("com.weldelia.app_mangguo");
        PendingIntent prepi = PendingIntent.getBroadcast(context, 0, pre, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_pre_world, prepi);

        Intent next = new Intent("com.landevan.reader.AUDIO_NEXT");
        next.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        next.setPackage("com.weldelia.app_mangguo");
        PendingIntent nextpi = PendingIntent.getBroadcast(context, 0, next, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_next_world, nextpi);

        Intent close = new Intent("com.landevan.reader.AUDIO_CLOSE");
        close.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        close.setPackage("com.weldelia.app_mangguo");
        PendingIntent closepi = PendingIntent.getBroadcast(context, 0, close, 0);
        remoteViews.setOnClickPendingIntent(R.id.close_music, closepi);

        Intent notificationIntent = new Intent("com.landevan.reader.AUDIO_NOTIFICATION");
        notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        notificationIntent.setPackage("com.weldelia.app_mangguo");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);

        // setOngoing keeps the notification from being swiped away. On Android 8 and later it is
        // shown only if a channel with this id has been created.
        Notification build = new NotificationCompat.Builder(context)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_small_notification)
                .setOngoing(true)
                .setChannelId("yuyinlangdu")
                .build();
        notificationManager.notify(notificationId,build);

    }

}
