/*
 * Four int positions that a Chapter keeps per page in its pages list; all default to 0 and none is
 * parsed from JSON.
 */
package com.pb.book.bean;

import java.io.Serializable;

public class Page implements Serializable{
    public int columnIndex;
    public int authorNameIndex;
    public int authorCommentsIndex;
    public int paragraphIndex;
}
