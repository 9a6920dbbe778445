/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.pb.book.personalcenter.bean;

public class PersonalPlaceholder {
}
