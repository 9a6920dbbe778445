/*
 * An empty marker event that toggles the menu.
 */
package com.pb.book.reader.event;

public class MenuToggleEvent {
}
