/*
 * Has no fields, so receivers can tell it apart only by its class.
 */
package com.pb.book.reader.event;

public class HideShareIncomeEvent {
}
