/*
 * Enum of audio playback events; its one constant signals stopping playback.
 */
package com.landevan.duihuaedit.novel.bean;

public enum AudioEvent {
    AUDIO_STOP_PLAY;//收到停止播放的通知，并停止当前的消息播放
}
