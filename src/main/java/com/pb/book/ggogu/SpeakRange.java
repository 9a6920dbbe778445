package com.pb.book.ggogu;

public class SpeakRange {
    public int index;
    public int count;
}
