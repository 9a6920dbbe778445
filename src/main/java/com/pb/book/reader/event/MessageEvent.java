/*
 * An event that pairs a numeric code with a message string.
 */
package com.pb.book.reader.event;

public class MessageEvent {

    public int code;
    public String message;

    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
