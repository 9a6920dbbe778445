/*
 * An event that carries a page number, which defaults to 0.
 */
package com.pb.book.reader.event;

public class PageChangeEvent {

    public int page = 0;
}
