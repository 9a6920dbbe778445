/*
 * An event for a page turn, carrying a single size value.
 */
package com.pb.book.reader.event;

public class PageTurningEvent {
    public int size;

    public PageTurningEvent(int size) {
        this.size = size;
    }
}
