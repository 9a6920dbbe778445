package com.pb.book.common.reward;

public class RewardAdClickEvent {
    public String scene;
    public String adSlot;
    public String extra;
}
