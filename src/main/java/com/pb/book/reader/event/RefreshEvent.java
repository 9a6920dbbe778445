/*
 * An empty marker event that requests a refresh.
 */
package com.pb.book.reader.event;

public class RefreshEvent {
}
