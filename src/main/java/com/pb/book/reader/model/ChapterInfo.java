/*
 * Holds a chapter's title, label and url, each defaulting to an empty string.
 */
package com.pb.book.reader.model;

public class ChapterInfo {
    public String title = "";
    public String label = "";
    public String url = "";
}
