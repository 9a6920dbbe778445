/*
 * Immutable set of page layout values: margins, line spacing, font size, padding on all four
 * sides, and the page's width and height.
 */
package com.pb.book.reader;

/**
 * 配置类型
 */

class PageConfig {

    final int left, right, top, bottom;

    final int lineSpacing, fontSize, paddingTop, paddingBottom, paddingRight, paddingLeft;

    final int pageWidth, pageHeight;

    /**
     * Margins are passed as left, top, right, bottom, and padding as top, bottom, right, left;
     * every argument is an int, so swapped positions still compile.
     */
    PageConfig(int left, int top, int right, int bottom, int lineSpacing, int fontSize, int paddingTop, int paddingBottom, int paddingRight, int paddingLeft, int pageWidth, int pageHeight) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.lineSpacing = lineSpacing;
        this.fontSize = fontSize;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.paddingRight = paddingRight;
        this.paddingLeft = paddingLeft;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

}
