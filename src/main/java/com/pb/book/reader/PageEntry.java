package com.pb.book.reader;

public class PageEntry {
    /**
     * 文字
     */
    public String text;
    public int index;

    public boolean selected;

    public int startIndex;
    public int endIndex;
    public int length;
}
