package platform.push.protobuf.im.common;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 下发消息的频道，决定 NotifyMessage.data 的类型
 */
public enum ChannelType implements WireEnum {
    /**
     * 推送通知，data 为 PushMessage
     */
    PUSH(1);

    public static final ProtoAdapter<ChannelType> ADAPTER = ProtoAdapter.newEnumAdapter(ChannelType.class);

    private final int value;

    ChannelType(int value) {
        this.value = value;
    }

    /**
     * Return the constant for {@code value} or null.
     */
    public static ChannelType fromValue(int value) {
        switch (value) {
            case 1: return PUSH;
            default: return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
