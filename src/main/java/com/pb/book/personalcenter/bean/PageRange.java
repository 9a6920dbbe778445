/*
 * Plain pair of ints with no JSON mapping; both start at zero.
 */
package com.pb.book.personalcenter.bean;

public class PageRange {
    public int first;
    public int second;
}
