/*
 * Pairs two strings with no parsing annotations; both fields start null.
 */
package com.pb.book.find.bean;

public class TextPair {
	public String key;
	public String value;
}
