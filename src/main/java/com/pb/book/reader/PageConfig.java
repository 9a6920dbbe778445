/*
 * Immutable set of page layout values in dp: padding on all four sides, the space around the
 * header line, the spacing above and below the chapter title, line and paragraph spacing, and
 * the spacing of the author's comment.
 */
package com.pb.book.reader;

/**
 * 配置类型
 */

class PageConfig {

    final int paddingTop, paddingLeft, paddingRight, paddingBottom;

    final int firstLineLead, firstLineTail, titleTopSpacing, titleBottomSpacing, lineSpacing, paragraphGap;

    final int commentParagraphGap, commentLineGap;

    PageConfig(int paddingTop, int paddingLeft, int paddingRight, int paddingBottom, int firstLineLead, int firstLineTail, int titleTopSpacing, int titleBottomSpacing, int lineSpacing, int paragraphGap, int commentParagraphGap, int commentLineGap) {
        this.paddingTop = paddingTop;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.firstLineLead = firstLineLead;
        this.firstLineTail = firstLineTail;
        this.titleTopSpacing = titleTopSpacing;
        this.titleBottomSpacing = titleBottomSpacing;
        this.lineSpacing = lineSpacing;
        this.paragraphGap = paragraphGap;
        this.commentParagraphGap = commentParagraphGap;
        this.commentLineGap = commentLineGap;
    }

}
