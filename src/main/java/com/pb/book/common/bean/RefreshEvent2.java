/*
 * Empty type with no fields; only its class carries meaning.
 */
package com.pb.book.common.bean;

public class RefreshEvent2 {
}
