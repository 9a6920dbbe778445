package com.pb.book.essence;

public class SelectedChannelEvent {
    public String channelId;
}
