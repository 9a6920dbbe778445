/*
 * A class with no fields or methods, so an instance carries no data.
 */
package com.pb.book.find.bean;

public class EmptyBean {
}
