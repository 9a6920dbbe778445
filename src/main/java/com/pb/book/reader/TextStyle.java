/*
 * An immutable font-size level of the reader: header, title and body sizes in dp.
 */
package com.pb.book.reader;

class TextStyle {
    final int headerSize;
    final int titleSize;
    final int bodySize;

    TextStyle(int headerSize, int titleSize, int bodySize) {
        this.headerSize = headerSize;
        this.titleSize = titleSize;
        this.bodySize = bodySize;
    }
}
