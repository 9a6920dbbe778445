/*
 * Holds one line of page text with its paragraph, index and chapter fields. It has no behavior.
 */
package com.pb.book.reader;

public class PageEntry {
    /**
     * 文字
     */
    public String text;
    public int paragraphIndex;

    public boolean isParagraphEnd;

    public int startIndex;
    public int endIndex;
    public int chapterOrder;
}
