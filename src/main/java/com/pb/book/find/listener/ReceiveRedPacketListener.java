/*
 * Callback pair for red-packet receipt: one method carries no data, the other delivers the
 * received packet.
 */
package com.pb.book.find.listener;

import com.pb.book.find.bean.RedPacketBean;

public interface ReceiveRedPacketListener {
    void onReceived(RedPacketBean packetBean);
    void onReceive();
}
