/*
 * An event that carries the page the reader has just laid out and jumped to.
 */
package com.pb.book.reader.event;

import com.pb.book.reader.PageInfo;

public class ChapterJumpEvent {
    public PageInfo page;

    public ChapterJumpEvent(PageInfo page) {
        this.page = page;
    }
}
