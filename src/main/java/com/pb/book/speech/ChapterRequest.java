/*
 * Pairs a chapter index with its comment list in a plain holder whose public fields are set by the
 * constructor.
 */
package com.pb.book.speech;

import com.pb.book.reader.model.CommentList;

public class ChapterRequest {
    public int index;
    public CommentList commentList;

    public ChapterRequest(int index, CommentList commentList) {
        this.index = index;
        this.commentList = commentList;
    }
}
