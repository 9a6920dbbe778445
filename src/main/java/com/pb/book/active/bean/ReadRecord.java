package com.pb.book.active.bean;

public class ReadRecord
{
    public long startTime;
    public long endTime;
    public String bookId = "";
    public int segment;
}
