/*
 * Plain holder of two public ints with no behaviour or checks.
 */
package com.pb.book.speech;

/**
 * 段落中一句话的范围：[index, end)
 */
public class SpeakRange {
    public int index;
    public int end;
}
