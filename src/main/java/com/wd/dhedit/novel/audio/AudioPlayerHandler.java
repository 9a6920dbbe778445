/*
 * Process-wide singleton that plays one audio file at a time through a MediaPlayer. startPlaying
 * first stops any current player. Natural completion and explicit stops both go through
 * stopPlaying, which releases the player, clears playingPath and posts onStop to the main thread.
 * Every method that touches player state is synchronized on the instance.
 */
package com.wd.dhedit.novel.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * 播放语音消息：同一时间只放一条，放完或停止时通知 OnStopListener（主线程）
 */
public class AudioPlayerHandler {

    public interface OnStopListener {
        void onStop();
    }

    private static final AudioPlayerHandler instance = new AudioPlayerHandler();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String playingPath;
    private OnStopListener onStopListener;

    public static AudioPlayerHandler getInstance() {
        return instance;
    }

    public synchronized String getPlayingPath() {
        return playingPath;
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized void setOnStopListener(OnStopListener listener) {
        this.onStopListener = listener;
    }

    public synchronized void startPlaying(String path) throws IOException {
        // Stopping the old player first means its listener is notified before the new file starts.
        // When nothing is playing this returns early and no callback is posted.
        stopPlaying();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion reuses stopPlaying, so the player is released and the listener
                    // notified exactly as for a manual stop.
                    stopPlaying();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            // If setDataSource, prepare or start fails, the new player is released and the
            // exception rethrown. player and playingPath stay null because the old player was
            // already stopped.
            mediaPlayer.release();
            throw e;
        }
        player = mediaPlayer;
        playingPath = path;
    }

    public synchronized void stopPlaying() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        player.release();
        player = null;
        playingPath = null;
        // The listener is read now, so replacing it later does not redirect this stop. Posting to
        // the main Handler keeps onStop on the main thread, whatever thread stopped playback.
        final OnStopListener listener = onStopListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStop();
                }
            });
        }
    }

    /** 放音方式：AudioManager.MODE_NORMAL（0）用扬声器，MODE_IN_CALL（2，贴近耳朵时）用听筒 */
    public void setMode(int mode, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(mode == AudioManager.MODE_NORMAL);
    }
}
