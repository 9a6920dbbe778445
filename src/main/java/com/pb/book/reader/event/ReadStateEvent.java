/*
 * An empty marker event that signals a change in read state.
 */
package com.pb.book.reader.event;

public class ReadStateEvent {
}
