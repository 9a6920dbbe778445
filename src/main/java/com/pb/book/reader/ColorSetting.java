/*
 * Immutable holder for page margins, line spacing, font size, text and background colors, and
 * right and bottom padding, all stored as plain ints.
 */
package com.pb.book.reader;

public class ColorSetting {
    public final int left, right, top, bottom, lineSpacing, fontSize, textColor, backgroundColor, paddingRight, paddingBottom;

    /**
     * Arguments come in left, top, right, bottom order, which differs from the order the fields
     * are declared in.
     */
    public ColorSetting(int left, int top, int right, int bottom, int lineSpacing, int fontSize,int textColor,int backgroundColor,int paddingRight,int paddingBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.lineSpacing = lineSpacing;
        this.fontSize = fontSize;
        this.textColor= textColor;
        this.backgroundColor=backgroundColor;
        this.paddingRight=paddingRight;
        this.paddingBottom=paddingBottom;
    }


}
