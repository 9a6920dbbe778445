/*
 * Callback contract for audio playback events: preparing, buffering, playing, progress, pause,
 * stop, end, error and idle. Implementers react to each state change as the player reports it.
 */
package com.pb.book.reader;

public interface AudioPlaybackListener {
    /**
     * 准备音频
     */
    void onAudioPrepare();

    /**
     * 缓冲音频
     */
    void onAudioBuffering();

    /**
     * 播放
     */
    void onAudioPlaying();

    /**
     * 播放进度
     */
    void onAudioProgress(int ms, int allms);

    /**
     * 暂停播放
     */
    void onAudioPaused();

    /**
     * 停止播放
     */
    void onAudioStop(int progress);

    /**
     * 播放结束
     */
    void onAudioEnd();

    /**
     * 播放错误
     */
    void onAudioError(String msg);

    /**
     * 空闲
     */
    void onAudioIdle();
}
