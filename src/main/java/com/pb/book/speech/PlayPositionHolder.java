/*
 * Mutable snapshot of a speech position, filled in by ChapterManager.getCurrentPosition.
 */
package com.pb.book.speech;

public class PlayPositionHolder {
    public int sentenceIndex;
    public int chapterIndex;
    public int paragraphIndex;
    public SpeakRange sentence;
    public int kind;
    public boolean isLast;
}
