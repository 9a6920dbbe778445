/*
 * Describes one reader page: its chapter, index, progress, kind, title, text lines, and optional
 * ad, author and comment lines. The short constructor builds an otherwise empty page. The full
 * constructor stores every value as given. Neither constructor sets bookmarkId, so it stays 0.
 */
package com.pb.book.reader;

import java.util.ArrayList;

public class PageInfo {
    int chapterOrder;
    int pageIndex;
    float progress;
    int kind;
    String title;
    ArrayList<PageEntry> lines;
    String feedAd;
    ArrayList<String> authorNameLines;
    int commentStartIndex;
    ArrayList<String> commentLines;
    boolean isLastPage;

    long bookmarkId;

    /**
     * Only lines gets a new list here. For kinds other than 1 and 9 the title stays null, and the
     * ad, author and comment fields stay null too.
     */
    PageInfo(int chapterOrder, int kind) {
        this.lines = new ArrayList<>();
        this.chapterOrder = chapterOrder;
        this.pageIndex = 0;
        this.kind = kind;
        if (kind == 1) {
            this.title = "封面";
        } else if (kind == 9) {
            this.title = "封底";
        }
    }

    /**
     * The lists are stored by reference, so later changes to them by the caller show up in this
     * page.
     */
    PageInfo(int chapterOrder, int pageIndex, float progress, int kind, String title, ArrayList<PageEntry> lines,
             String feedAd, ArrayList<String> authorNameLines, int commentStartIndex, ArrayList<String> commentLines, boolean isLastPage) {
        this.chapterOrder = chapterOrder;
        this.pageIndex = pageIndex;
        this.progress = progress;
        this.kind = kind;
        this.title = title;
        this.lines = lines;
        this.feedAd = feedAd;
        this.authorNameLines = authorNameLines;
        this.commentStartIndex = commentStartIndex;
        this.commentLines = commentLines;
        this.isLastPage = isLastPage;
    }

}
