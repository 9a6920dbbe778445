package com.pb.book.bean;

/** Asks the novel detail screen to reload its novel. */
public class RefreshNovelEvent {
}
