/*
 * Holds a link's character range within a paragraph and, after layout, its page along with its
 * start and end coordinates.
 */
package com.pb.book.reader.model;

/**
 * 正文或作者说中的链接：所在章节、段落、文字范围，以及排版后在页面上的位置
 */
public class LinkItem {
    public int chapterOrder;
    public int paragraphIndex;
    public String url;
    public String text;
    public int start;
    public int end;

    public int pageIndex;
    public float lineHeight;
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    /**
     * 链接被分页切断
     */
    public boolean crossPage;
}
