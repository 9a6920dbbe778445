/*
 * A server push message posted on EventBus. For PUSH, msg is the decoded PushMessage, and
 * messageId is 0 when the server sent none.
 */
package platform.push.event;

import com.squareup.wire.Message;

import platform.push.protobuf.im.common.ChannelType;

/**
 * 服务器下发的一条消息，EventBus 事件
 */
public class MsgEvent {

    public final long messageId;
    public final ChannelType type;
    public final Message msg;

    public MsgEvent(long messageId, ChannelType type, Message msg) {
        this.messageId = messageId;
        this.type = type;
        this.msg = msg;
    }
}
