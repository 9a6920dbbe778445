/*
 * Carries a chapter's order and its new payment status text to subscribers.
 */
package com.pb.book.reader.event;

/**
 * 章节付费状态变化
 */
public class ChapterPayStatusEvent {
    public int chapterOrder;
    public String payStatusText;

    public ChapterPayStatusEvent(int chapterOrder, String payStatusText) {
        this.chapterOrder = chapterOrder;
        this.payStatusText = payStatusText;
    }
}
