/*
 * Callbacks for speech playback: start, resume, pause and stop, plus chapter changes and
 * per-sentence position updates.
 */
package com.pb.book.speech;

import com.pb.book.bean.Novel;

public interface OnSpeakListener {
    void onSpeakStart();
    void onSpeakResume();
    void onChapterChanged(Novel novel, int index);
    void onSentenceChanged(PlayPositionHolder positionInfo);
    void onSpeakPause();
    void onSpeakStop();

}
