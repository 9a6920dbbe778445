/*
 * An immutable bundle of text color, font size and line spacing, passed around as one value.
 */
package com.pb.book.reader;

class TextStyle {
    final int textColor;
    final int fontSize;
    final int lineSpacing;

    TextStyle(int textColor, int fontSize, int lineSpacing) {
        this.textColor = textColor;
        this.fontSize = fontSize;
        this.lineSpacing = lineSpacing;
    }
}
