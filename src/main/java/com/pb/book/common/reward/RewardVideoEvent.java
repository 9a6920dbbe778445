package com.pb.book.common.reward;

public class RewardVideoEvent {
    public String scene;
    public String adSlot;
    public String extra;
}
