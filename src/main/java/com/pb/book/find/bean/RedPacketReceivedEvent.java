package com.pb.book.find.bean;

/** Posted once a red packet has been opened; the type alone is the message. */
public class RedPacketReceivedEvent {
}
