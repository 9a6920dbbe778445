/*
 * An empty marker event that signals exit.
 */
package com.pb.book.reader.event;

public class ExitEvent {
}
