/*
 * Runnable that records the microphone into an AMR-NB file at path. While the volatile recording
 * flag is true it polls about every 100 ms and posts messages to the editor's UI handler. Another
 * thread ends recording with setRecording(false); the loop then exits, and the recorder is stopped
 * and released.
 */
package com.wd.dhedit.novel.audio;

import android.media.MediaRecorder;
import android.os.Handler;

import com.wd.dhedit.novel.NovelEditActivity;

/**
 * 按住说话：在自己的线程里把麦克风录成 AMR 文件。录音时每 100ms 把音量发给编辑页（what 3），
 * 最后 10 秒发剩余秒数（what 5），满 60 秒时发录音结束（what 4）。getVolume() 是已录的秒数。
 */
public class AudioRecordHandler implements Runnable {

    private static final int MAX_SECONDS = 60;

    private final String path;
    private volatile boolean recording;
    private volatile int volume;

    public AudioRecordHandler(String path) {
        this.path = path;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public void run() {
        Handler handler = NovelEditActivity.Companion.getUiHandler();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            long start = System.currentTimeMillis();
            // setRecording(true) must run before this thread starts, or the loop body never runs.
            while (recording) {
                int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
                if (seconds >= MAX_SECONDS) {
                    handler.sendEmptyMessage(4);
                    break;
                }
                volume = seconds;
                // getMaxAmplitude reports the peak since its previous call, and it is boxed into
                // msg.obj.
                handler.obtainMessage(3, recorder.getMaxAmplitude()).sendToTarget();
                if (seconds >= MAX_SECONDS - 10) {
                    // From 50 seconds on this is sent on every poll. At 53 s the payload is 7, so
                    // the same count repeats about ten times a second.
                    handler.obtainMessage(5, MAX_SECONDS - seconds).sendToTarget();
                }
                Thread.sleep(100);
            }
            recorder.stop();
        } catch (Exception e) {
            // Any failure in setup, recording or stop resets both fields, so callers see the
            // recording as ended with zero seconds.
            recording = false;
            volume = 0;
            e.printStackTrace();
        } finally {
            recorder.release();
        }
    }
}
