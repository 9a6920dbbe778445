/*
 * An event that carries the Chapter object to jump to.
 */
package com.pb.book.reader.event;

import com.pb.book.reader.Chapter;

public class ChapterJumpEvent {
    public Chapter chapter;

    public ChapterJumpEvent(Chapter chapter) {
        this.chapter = chapter;
    }
}
