/*
 * Declares a class with no fields or methods, so it carries no data.
 */
package com.pb.book.personalcenter.bean;

public class EmptyPersonalBean {
}
