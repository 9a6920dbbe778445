package com.pb.book.ggogu;

/**
 * 段落中一句话的范围：[index, end)
 */
public class SpeakRange {
    public int index;
    public int end;
}
