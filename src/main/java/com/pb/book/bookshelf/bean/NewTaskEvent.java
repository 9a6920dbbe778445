package com.pb.book.bookshelf.bean;

/**
 * Posted by the reader when the new-task introduction should be shown; the type alone is the
 * message.
 */
public class NewTaskEvent {
}
