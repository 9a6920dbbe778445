/*
 * Result code enum for server answers, used by Wire through its adapter.
 */
package platform.push.protobuf.im;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 服务端应答的结果码
 */
public enum ErrCode implements WireEnum {
    /**
     * 成功
     */
    OK(0),
    /**
     * 失败
     */
    ERROR(1);

    /**
     * Decodes through fromValue; an unknown number makes it throw EnumConstantNotFoundException,
     * which message decoders can catch.
     */
    public static final ProtoAdapter<ErrCode> ADAPTER = ProtoAdapter.newEnumAdapter(ErrCode.class);

    private final int value;

    ErrCode(int value) {
        this.value = value;
    }

    /**
     * Return the constant for {@code value} or null.
     */
    public static ErrCode fromValue(int value) {
        // Unknown numbers give null; for example, 2 returns null.
        switch (value) {
            case 0: return OK;
            case 1: return ERROR;
            default: return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
