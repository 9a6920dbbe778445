package com.pb.book.bean;

/** Posted when the reader screen is destroyed. */
public class ReaderClosedEvent {
}
