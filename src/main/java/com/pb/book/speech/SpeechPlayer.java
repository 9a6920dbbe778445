/*
 * Reads chapters aloud through a process-wide singleton wrapped around Android's TextToSpeech.
 * Public calls delegate to currentState, a SpeechController subclass that swaps in the next state
 * and calls back into applyPlay, applyPause or applyStop; sentences come from ChapterManager. Each
 * spoken sentence carries an id from utteranceCount, and engine callbacks posted to the main
 * handler advance to the next sentence only for the latest id. The handler also notifies
 * OnSpeakListeners and runs a one-second tick that enforces the sleep timer, while audio-focus
 * changes are routed to the current state.
 */
package com.pb.book.speech;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.weldelia.app_mangguo.Application;
import com.pb.book.active.SpeakPlanManager;
import com.pb.book.active.bean.ReadRecord;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.reader.PageEntry;

import java.util.ArrayList;

/**
 * 听书（语音朗读）播放器：状态由 SpeechController 的各个子类表示，
 * 朗读内容由 ChapterManager 提供，合成由系统 TextToSpeech 完成。
 */
public class SpeechPlayer {

    private static SpeechPlayer instance;
    private TextToSpeech textToSpeech;
    /**
     * Set only in onInit; while it is false, speakCurrent sets speakPending and the init callback
     * resumes speaking.
     */
    private boolean engineReady = false;
    private boolean speakPending = false;
    /**
     * Rate and pitch are kept here so they survive re-creating the engine and are applied again in
     * onInit.
     */
    private float speechRate = 1.0f;
    private float pitch = 1.0f;
    /**
     * Raised before every speak call and used as the utterance id; callbacks for an older id are
     * ignored, so a flushed or stopped sentence does not advance the position.
     */
    private int utteranceCount = 0;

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

    /**
     * Bound to the main looper, so listener callbacks and state reads run on the UI thread even
     * when triggered from engine callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgStart:
                    PlayPositionHolder readEvent = ChapterManager.getInstance().getCurrentPosition();
                    // Listeners are iterated over a copy because a callback may call addListener
                    // or stopPlay, which clears the list.
                    for (OnSpeakListener l : new ArrayList<>(listeners)) {
                        l.onSentenceChanged(readEvent);
                    }
                    break;
                case msgTick:
                    // stopTime 0 means no sleep timer; otherwise the stop happens on the first
                    // tick at or after the deadline, within about a second of it.
                    if (stopTime != 0 && stopTime <= System.currentTimeMillis()) {
                        onTimeUp();
                    } else {
                        onTick(1);
                    }
                    break;
                case msgStateChanged:
                    PlayPositionHolder event = new PlayPositionHolder();
                    event.isLast = true;
                    event.chapterIndex = ChapterManager.getInstance().chapterIndex;
                    for (OnSpeakListener l : new ArrayList<>(listeners)) {
                        l.onSentenceChanged(event);
                    }
                    break;
                case msgFinish:
                    PlayPositionHolder event2 = new PlayPositionHolder();
                    // The finish event carries kind 9 and the chapter index; onTimeUp then clears
                    // the timer and stops playback.
                    event2.kind = 9;
                    event2.chapterIndex = ChapterManager.getInstance().chapterIndex;
                    for (OnSpeakListener l : new ArrayList<>(listeners)) {
                        l.onSentenceChanged(event2);
                    }
                    ToastUtils.showToast("朗读结束");
                    SpeechPlayer.this.onTimeUp();
                    break;
            }
        }
    };

    /**
     * Wall-clock deadline in milliseconds for the sleep timer, or 0 when none is set.
     */
    private long stopTime = 0;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    public SpeechController currentState = StartReadAction.getInstance();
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
        // Example: 30 minutes gives now plus 30 * 60 * 1000 = 1,800,000 ms.
        setStopTime(System.currentTimeMillis() + minutes * 60 * 1000L);
    }

    /**
     * isPlaying and isPaused are both true exactly when the state is PauseState; onTick,
     * onPlayEnd, speakCurrent and resumePlay gate on this.
     */
    public boolean isPlaying(){
        return currentState instanceof PauseState;
    }

    public boolean isPaused(){
        return currentState instanceof PauseState;
    }

    public boolean isDefaultState(){
        return currentState instanceof StartReadAction;
    }

    /**
     * 设置语速
     *
     * @param speed 速度档位 0~9
     * @param restart 是否立即按新语速重读当前句
     */
    public void setSource(String speed, boolean restart) {
        try {
            // Maps the step string to a rate multiplier: "5" gives 1.0, "0" gives 1/6 ≈ 0.17 and
            // "9" gives 10/6 ≈ 1.67. Null or non-numeric input falls back to 1.0.
            speechRate = (Integer.parseInt(speed) + 1) / 6f;
        } catch (NumberFormatException e) {
            speechRate = 1.0f;
        }
        if (textToSpeech != null) {
            textToSpeech.setSpeechRate(speechRate);
        }
        if (restart) {
            resumePlay();
        }
    }

    public void startPlaying(Novel novel, int chapterOrder, ArrayList<PageEntry> pageEntries) {
        ChapterManager.getInstance().open(novel, chapterOrder, pageEntries);
        for (OnSpeakListener l : new ArrayList<>(listeners)) {
            l.onChapterChanged(novel, chapterOrder);
        }
    }

    public Novel getNovel() {
        return ChapterManager.getInstance().novel;
    }

    /**
     * 使用男声
     *
     * @param restart 是否立即用新声音重读当前句
     */
    public void setAutoPlay(boolean restart) {
        // Only the pitch changes (0.8 here, 1.0 in setVoiceFemale). It is applied now if the
        // engine exists and otherwise in onInit.
        pitch = 0.8f;
        if (textToSpeech != null) {
            textToSpeech.setPitch(pitch);
        }
        if (restart) {
            resumePlay();
        }
    }

    /**
     * 使用女声
     *
     * @param restart 是否立即用新声音重读当前句
     */
    public void setVoiceFemale(boolean restart) {
        pitch = 1.0f;
        if (textToSpeech != null) {
            textToSpeech.setPitch(pitch);
        }
        if (restart) {
            resumePlay();
        }
    }

    /**
     * 从当前位置开始朗读
     */
    public void prepare() {
        // Creates the engine if needed and starts a fresh ReadRecord at the current time before
        // the state handles startRead.
        initEngine();
        playRecord = new ReadRecord();
        playRecord.startTime = System.currentTimeMillis();
        currentState.startRead();
    }

    public void reset() {
        currentState.reset();
    }

    public void pausePlayback() {
        currentState.pause();
    }

    /**
     * 暂停
     */
    public void onRelease() {
        currentState.pause();
    }

    /**
     * 继续
     */
    public void onReset() {
        currentState.resume();
    }

    /**
     * 退出朗读
     */
    public void exit() {
        stopPlay();
    }

    public void close() {
        stopPlay();
    }

    /**
     * 朗读下一章
     */
    public void skipChapter(int count) {
        // Stops the engine and sets StartReadAction directly, so no listener callbacks fire and
        // audio focus is not abandoned before ChapterManager moves by count chapters.
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        currentState = StartReadAction.getInstance();
        ChapterManager.getInstance().moveToNextChapter(count);
    }

    void playFree() {
        applyPlay();
    }

    /**
     * 遇到需要登录或付费的章节：停止朗读，阅读页翻到该章
     */
    void showPaywall() {
        // The isLast event is sent synchronously before stopPlay because stopping clears the
        // listener list.
        PlayPositionHolder event = new PlayPositionHolder();
        event.isLast = true;
        event.chapterIndex = ChapterManager.getInstance().chapterIndex;
        for (OnSpeakListener l : new ArrayList<>(listeners)) {
            l.onSentenceChanged(event);
        }
        stopPlay();
    }

    void showError() {
        ToastUtils.showToast("章节加载失败，已停止朗读");
        stopPlay();
    }

    void onLastChapter() {
        handler.sendEmptyMessage(msgFinish);
    }

    /**
     * 新的一章已准备好，从头开始朗读
     */
    void onChapterReady() {
        // The state-changed message is queued first, then reading restarts from StartReadAction.
        handler.sendEmptyMessage(msgStateChanged);
        currentState = StartReadAction.getInstance();
        currentState.startRead();
    }

    public void onPrepare() {
        // Called from onInit once the engine is ready; it clears the pending flag and speaks the
        // current sentence.
        speakPending = false;
        speakCurrent();
    }

    public void onPlayStart() {
        handler.sendEmptyMessage(msgStart);
    }

    public void onTick(int bytePlayed) {
        // Keeps at most one tick queued and reschedules only while isPlaying() holds, so the
        // one-second loop ends once the state leaves PauseState.
        handler.removeMessages(msgTick);
        if (isPlaying()) {
            handler.sendEmptyMessageDelayed(msgTick, bytePlayed * 1000L);
        }
    }

    /**
     * 暂时停止当前句的朗读（不改变状态）
     */
    public void onStop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    /**
     * 一句读完，接着读下一句
     */
    public void onPlayEnd() {
        // Advances one sentence, and speaks it only if playback is still on afterwards and
        // ChapterManager is not loading.
        if (!isPlaying()) {
            return;
        }
        ChapterManager.getInstance().onSentenceChanged(1);
        if (isPlaying() && !ChapterManager.getInstance().isLoading()) {
            speakCurrent();
        }
    }

    public void onDestroy() {
        // After shutdown the engine is null and engineReady is false, so the next speakCurrent or
        // prepare builds a new one.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        engineReady = false;
    }

    public void onTimeUp() {
        stopTime = 0;
        stopPlay();
    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus gain resumes through the state, and permanent and transient loss both
            // interrupt; other changes, such as duckable loss, are ignored.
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

    /**
     * 朗读出错：跳过当前句
     */
    public void onPlayEnd(boolean finish) {
        // Both outcomes move to the next sentence; an error is only logged first.
        if (finish) {
            onPlayEnd();
        } else {
            logDebug("speak error");
            onPlayEnd();
        }
    }

    public void stopPlay() {
        onStopPlay();
    }
    void onStopPlay() {
        // Whether the state was non-default is captured before resetting it, so the record is
        // saved and onSpeakStop is sent only when something was active. Listeners are cleared in
        // every case and must be added again for the next session.
        boolean wasActive = !isDefaultState();
        currentState = StartReadAction.getInstance();
        applyStop();
        if (wasActive) {
            finishRecord();
            for (OnSpeakListener l : new ArrayList<>(listeners)) {
                l.onSpeakStop();
            }
        }
        listeners.clear();
    }

    void applyState() {
        // SpeechController.reset lands here after switching to StartReadAction; it only stops
        // output.
        applyStop();
    }
    void applyPlay(){
        // The focus request result is not checked; the tick starts, listeners hear onSpeakStart,
        // then the current sentence is spoken.
        requestAudioFocus();
        onTick(1);
        for (OnSpeakListener l : new ArrayList<>(listeners)) {
            l.onSpeakStart();
        }
        speakCurrent();
    }
    void applyPause(){
        // Pausing keeps audio focus, unlike applyStop, which abandons it.
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        handler.removeMessages(msgTick);
        for (OnSpeakListener l : new ArrayList<>(listeners)) {
            l.onSpeakPause();
        }
    }

    void applyStop(){
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        handler.removeMessages(msgTick);
        abandonAudioFocus();
    }

    void applyResume(){
        requestAudioFocus();
        onTick(1);
        for (OnSpeakListener l : new ArrayList<>(listeners)) {
            l.onSpeakResume();
        }
        speakCurrent();
    }

    public void addListener(OnSpeakListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * 移到下一句
     */
    public void playNext() {
        // Moves the position and notifies listeners through msgStart, but does not itself speak
        // the new sentence.
        onStop();
        ChapterManager.getInstance().onSentenceChanged(1);
        handler.sendEmptyMessage(msgStart);
    }

    /**
     * 移到上一句
     */
    public void playPrevious() {
        onStop();
        ChapterManager.getInstance().onSentenceChanged(-1);
        handler.sendEmptyMessage(msgStart);
    }

    /**
     * 从当前句重新开始读
     */
    public void resumePlay() {
        // QUEUE_FLUSH in speakCurrent replaces the sentence being read, so this restarts it with
        // the current rate and pitch.
        if (isPlaying()) {
            speakCurrent();
        }
    }

    private void initEngine() {
        if (textToSpeech != null) {
            return;
        }
        // Engine init is asynchronous: a failure stops playback through showError, and success
        // applies the stored rate and pitch, then speaks if a request arrived in the meantime.
        textToSpeech = new TextToSpeech(Application.getInstance(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                engineReady = status == TextToSpeech.SUCCESS;
                if (!engineReady) {
                    showError();
                    return;
                }
                textToSpeech.setSpeechRate(speechRate);
                textToSpeech.setPitch(pitch);
                if (speakPending) {
                    onPrepare();
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Progress callbacks arrive off the main thread, so each is posted to the handler,
                // where utteranceCount and the state are read.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPlayStart();
                    }
                });
            }

            @Override
            public void onDone(final String utteranceId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (utteranceId.equals(Integer.toString(utteranceCount))) {
                            onPlayEnd(true);
                        }
                    }
                });
            }

            @Override
            public void onError(final String utteranceId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (utteranceId.equals(Integer.toString(utteranceCount))) {
                            onPlayEnd(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 朗读当前句；一章读完时转到下一章
     */
    private void speakCurrent() {
        if (!isPlaying()) {
            return;
        }
        initEngine();
        if (!engineReady) {
            speakPending = true;
            return;
        }
        ChapterManager manager = ChapterManager.getInstance();
        String sentence = manager.getCurrentSentence();
        // Blank sentences are skipped while more remain. Example: "", " ", "Hi" speaks "Hi"; if
        // only blanks or null remain, ChapterManager.onPageEnd is called instead of speaking.
        while (sentence != null && sentence.trim().isEmpty() && manager.hasNextSentence()) {
            manager.onSentenceChanged(1);
            sentence = manager.getCurrentSentence();
        }
        if (sentence == null || sentence.trim().isEmpty()) {
            manager.onPageEnd();
            return;
        }
        // The id is the new counter value as text, which is what onDone and onError compare
        // against.
        utteranceCount++;
        textToSpeech.speak(sentence, TextToSpeech.QUEUE_FLUSH, null, Integer.toString(utteranceCount));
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
        Chapter chapter = ChapterManager.getInstance().currentChapter;

        if (chapter != null) {
            // The record spans from startTime to now and is tagged with the current chapter's
            // order and the book id when known. A new record starts at once, so the next span does
            // not overlap it.
            playRecord.segment = chapter.order;
        }
        playRecord.endTime = System.currentTimeMillis();
        if (ChapterManager.getInstance().novel != null && ChapterManager.getInstance().novel.id != null) {
            playRecord.bookId = ChapterManager.getInstance().novel.id;
        }
        SpeakPlanManager.recordSpeakRead(playRecord);
        playRecord = new ReadRecord();
        playRecord.startTime = System.currentTimeMillis();
    }
}
