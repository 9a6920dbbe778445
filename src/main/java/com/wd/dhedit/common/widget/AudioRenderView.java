/*
 * Renders a voice message bubble in a chat list. A factory inflates the layout for your own or
 * another user's message, and bind wires tap-to-play through the shared AudioPlayerHandler
 * singleton. Bind also syncs the wave animation with the path that handler reports as playing,
 * shows send status, and sizes the bubble by clip duration. Tapping the bubble that is playing
 * stops it; tapping another one stops the current clip and starts this one after a short delay on
 * a background thread.
 */
package com.wd.dhedit.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pb.book.R;
import com.pb.book.common.utils.ScreenUtils;
import com.wd.dhedit.common.utils.AudioFileManager;
import com.wd.dhedit.common.utils.VoiceWidthUtils;
import com.wd.dhedit.novel.audio.AudioPlayerHandler;
import com.wd.dhedit.novel.bean.MessageEntity;

import java.io.File;

public class AudioRenderView extends BaseMsgRenderView {
    private View messageLayout;
    private View voiceAnimView;
    private View unreadNotifyView;
    private TextView durationText;
    private BtnImageListener btnImageListener;


    public void setBtnImageListener(BtnImageListener btnImageListener) {
        this.btnImageListener = btnImageListener;
    }

    public interface BtnImageListener {
        void onRetry();

        void onCancel();
    }

    public AudioRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast needs each layout's root to be an AudioRenderView. The view is inflated without
     * attaching, so the caller adds it, and mine is stored before bind reads it.
     */
    public static AudioRenderView create(Context context, ViewGroup parent, boolean mine) {
        int layout = mine ? R.layout.im_mine_audio_message_item : R.layout.im_other_audio_message_item;
        AudioRenderView view = (AudioRenderView) LayoutInflater
                .from(context).inflate(layout, parent, false);
        view.setMine(mine);
        view.setParentView(parent);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run once after inflation, and bind uses the results without null checks,
        // so both layouts need these ids.
        messageLayout = findViewById(R.id.message_layout);
        voiceAnimView = findViewById(R.id.audio_antt_view);
        durationText = (TextView) findViewById(R.id.audio_duration);
        unreadNotifyView = findViewById(R.id.audio_unread_notify);
    }

    @SuppressLint("ResourceType")
    @Override
    public void bind(MessageEntity entity, final Context context) {
        super.bind(entity, context);
        // A null path still gets the click handler, which then shows a not-found toast. Everything
        // below that depends on the path is skipped.
        final String audioPath = AudioFileManager.getInstance().getLocalPath(entity.data.content);
        final int status = entity.status;
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioPath == null || !new File(audioPath).exists()) {
                    Toast.makeText(context, context.getResources().getString(R.string.notfound_audio_file), Toast.LENGTH_LONG).show();
                    return;
                }
                switch (status) {
                    default:
                        break;
                }
                // Any current playback is stopped first, and if it was this same file the tap acts
                // only as a stop.
                String playingTag = AudioPlayerHandler.getInstance().getPlayingPath();
                if (playingTag != null && AudioPlayerHandler.getInstance().isPlaying()) {
                    AudioPlayerHandler.getInstance().stopPlaying();
                    if (playingTag.equals(audioPath)) {
                        return;
                    }
                }

                // The stop listener is replaced on each play, so only the animation of the bubble
                // started most recently is reset and rewound when playback stops.
                final AnimationDrawable clickBackground = (AnimationDrawable) voiceAnimView.getBackground();
                AudioPlayerHandler.getInstance().setOnStopListener(new AudioPlayerHandler.OnStopListener() {
                    @Override
                    public void onStop() {
                        if (clickBackground != null && clickBackground.isRunning()) {
                            clickBackground.stop();
                            clickBackground.selectDrawable(0);
                        }
                    }
                });

                // Playback starts on a worker thread after 200 ms. If the sleep or startPlaying
                // throws, the trace is printed and the animation is not started.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // short delay before playback starts
                            Thread.sleep(200);
                            AudioPlayerHandler.getInstance().startPlaying(audioPath);
                            clickBackground.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        if (audioPath != null) {
            int backgroundRes = mine ? R.drawable.tt_voice_play_mine : R.drawable.tt_voice_play_other;
            // The background is set on every bind, so a reused view gets the drawable that matches
            // mine.
            voiceAnimView.setBackgroundResource(backgroundRes);
            AnimationDrawable drawable = (AnimationDrawable) voiceAnimView.getBackground();
            // Only the path comparison decides here, not isPlaying. A non-matching view is stopped
            // and rewound to frame 0 so a reused bubble stops animating.
            if (AudioPlayerHandler.getInstance().getPlayingPath() != null && AudioPlayerHandler.getInstance().getPlayingPath().equals(audioPath)) {
                drawable.start();
            } else {
                if (drawable.isRunning()) {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            }

            // This second status mapping runs after the one in the base bind: 4 shows loading, 5
            // failed, and 6 or 7 sent. Other codes keep the state the base bind set.
            switch (status) {
                case 4:
                    showLoading(entity);
                    break;
                case 5:
                    showFailed(entity);
                    break;
                case 6:
                case 7:
                    showSent(entity);
                    break;
                default:
                    break;
            }

            int duration = entity.data.audio_duration;
            // A 12-second clip shows the number 12 followed by a double quote.
            durationText.setText(String.valueOf(duration) + "\"");
            int durationWidth = VoiceWidthUtils.getBubbleWidth(duration, context);
            // Short clips get a 45 dp minimum width.
            if (durationWidth < ScreenUtils.dipToPx(context, 45.0F)) {
                durationWidth = ScreenUtils.dipToPx(context, 45.0F);
            }
            // Fresh params replace whatever rules or margins the XML gave messageLayout, keeping
            // only the width and wrap-content height.
            if (mine) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(durationWidth, LayoutParams.WRAP_CONTENT);
                messageLayout.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(durationWidth, LayoutParams.WRAP_CONTENT);
                messageLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * This relies on the background being an AnimationDrawable, which bind sets only when the
     * audio path is non-null.
     */
    public void startAnimation(){
        AnimationDrawable drawable = (AnimationDrawable) voiceAnimView.getBackground();
        drawable.start();
    }

    /**
     * Stopping also rewinds to frame 0, so the idle icon shows.
     */
    public void stopAnimation(){
        AnimationDrawable drawable = (AnimationDrawable) voiceAnimView.getBackground();
        if(drawable.isRunning()){
            drawable.stop();
            drawable.selectDrawable(0);
        }
    }

    private void updateUnreadNotify() {
        // The unread marker is shown only on other users' messages.
        if (mine) {
            unreadNotifyView.setVisibility(View.GONE);
        } else {
            unreadNotifyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideUnreadNotify() {
        unreadNotifyView.setVisibility(View.GONE);
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public ImageView getEditImg() {
        return editImg;
    }
}
