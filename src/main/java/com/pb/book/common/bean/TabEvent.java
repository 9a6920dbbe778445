/*
 * Empty type with no fields; it carries meaning only through its class.
 */
package com.pb.book.common.bean;

public class TabEvent {
}
