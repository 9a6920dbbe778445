package com.pb.book.ggogu;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weldelia.app_mangguo.Application;
import com.pb.book.active.SpeakRecordManager;
import com.pb.book.active.bean.ReadRecord;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.reader.PageEntry;

import java.util.ArrayList;

public class SpeechPlayer {

    private static SpeechPlayer instance;
    AudioTrack audioTrack;

    public ReadRecord playRecord = new ReadRecord();


    private SpeechPlayer(){
        audioManager = (AudioManager) Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();
    }

    public static SpeechPlayer getInstance(){
        if(instance == null){
            synchronized (SpeechPlayer.class){
                if(instance == null){
                    instance = new SpeechPlayer();
                }
            }
        }
        return instance;
    }

    private void logDebug(String msg) {
        Log.d("--", msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgStart:
                    ReadEvent readEvent = PlaybackSession.getInstance().getProgressEvent();
                    for (OnSpeakListener l : listeners) {
                        l.onSpeakEvent(readEvent);
                    }
                    break;
                case msgTick:
                    if (stopTime != 0 && stopTime <= System.currentTimeMillis()) {
                        onTimeUp();
                    } else {
                        onTick(1);
                    }
                    for (OnSpeakListener l : listeners) {
                        l.onTick();
                    }
                    break;
                case msgStateChanged:
                    ReadEvent event = new ReadEvent();
                    event.finished = true;
                    event.position = PlaybackSession.getInstance().position;
                    for (OnSpeakListener l : listeners) {
                        l.onSpeakEvent(event);
                    }
                    break;
                case msgFinish:
                    ReadEvent event2 = new ReadEvent();
                    event2.status = 9;
                    event2.position = PlaybackSession.getInstance().position;
                    for (OnSpeakListener l : listeners) {
                        l.onSpeakEvent(event2);
                    }
                    ToastUtils.showToast("朗读结束");
                    SpeechPlayer.this.onTimeUp();
                    break;
            }
        }
    };

    private long stopTime = 0;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    public SpeechController currentState = DefaultState.getInstance();
    private ArrayList<OnSpeakListener> listeners = new ArrayList<>();
    private final int msgStart = 1;
    private final int msgTick = 2;
    private final int msgStop = 3;
    private final int msgStateChanged = 4;
    private final int msgCheck = 5;
    private final int msgFinish = 6;

    public SpeechController getState(){
        return currentState;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setSleepMinutes(int minutes) {


    }

    public boolean isPlaying(){
        return false;
    }

    public boolean isPaused(){
        return currentState instanceof PauseState;
    }

    public boolean isDefaultState(){
        return currentState instanceof DefaultState;
    }

    public void setSource(String url, boolean isLocal) {

    }

    public void startPlaying(Novel novel, int chapterOrder, ArrayList<PageEntry> pageEntries) {
        PlaybackSession.getInstance().startPlaying(novel, chapterOrder, pageEntries);
    }

    public Novel getNovel() {
        return PlaybackSession.getInstance().novel;
    }

    public void setAutoPlay(boolean autoPlay) {

    }


    public void pausePlayback() {
        PlaybackSession.getInstance().pause();
    }

    public void onPrepare() {
    }

    public void onPlayStart() {
    }

    public void onTick(int bytePlayed) {
    }

    public void onStop() {
    }

    public void onPlayEnd() {
    }

    public void onDestroy() {
    }

    public void onReset() {
    }

    public void onTimeUp() {

    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Log.e(SpeechPlayer.class.getSimpleName(), "AudioManager.AUDIOFOCUS_GAIN");
                currentState.resumeOnInterrupt();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.e(SpeechPlayer.class.getSimpleName(), "AudioManager.AUDIOFOCUS_LOSS");
                currentState.interrupt();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Log.e(SpeechPlayer.class.getSimpleName(), "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                currentState.interrupt();
            }
        }
    }

    public void onPlayEnd(boolean finish) {

    }

    public void stopPlay() {
        onStopPlay();
    }
    void onStopPlay() {

    }

    void applyState() {

    }
    void applyPlay(){
        requestAudioFocus();
    }
    void applyPause(){

    }

    void applyStop(){

    }

    void applyResume(){
        requestAudioFocus();
    }

    public void addListener(OnSpeakListener l) {
        listeners.add(l);
    }

    public void playNext() {
        PlaybackSession.getInstance().resume();
    }


    private int requestAudioFocus() {
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    public void finishRecord() {
        saveReadRecord();
    }

    public void saveReadRecord() {
        Chapter chapter = PlaybackSession.getInstance().chapter;

        if (chapter != null) {
            playRecord.chapterOrder = chapter.order;
        }
        playRecord.endTime = System.currentTimeMillis();
        if (PlaybackSession.getInstance().novel != null && PlaybackSession.getInstance().novel.id != null) {
            playRecord.bookId = PlaybackSession.getInstance().novel.id;
        }
        SpeakRecordManager.recordSpeakRead(playRecord);
        playRecord = new ReadRecord();
        playRecord.startTime = System.currentTimeMillis();
    }
}
