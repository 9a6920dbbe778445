/*
 * Screen contract for showing a received red packet, supplying the packet id and user name.
 */
package com.pb.book.find.callback;

import com.pb.book.find.bean.RedPacketBean;

public interface ReceiveRedPacketView {
    void showPacket(RedPacketBean packetBean);
    void hideView();
    String getPacketId();
    String getUserName();
}
