package com.pb.book.active.bean;

import java.util.ArrayList;

public class ReadPlanObject
{
    public long totalDuration;
    public ArrayList<ReadRecord> records = new ArrayList<>();
}
