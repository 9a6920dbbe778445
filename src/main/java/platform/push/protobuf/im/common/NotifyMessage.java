/*
 * Immutable Wire protobuf message for one server notification, with three optional fields: msg_id,
 * channel and data. Instances come from the constructors, the Builder or ADAPTER.decode, and
 * ADAPTER also sizes and encodes them. Fields this class does not know are carried in
 * unknownFields, so decoding and re-encoding keeps them. IMSocketManager reads channel and data,
 * and decodes data as a PushMessage for the PUSH channel.
 */
package platform.push.protobuf.im.common;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * 服务端下发的一条消息
 */
public final class NotifyMessage extends Message<NotifyMessage, NotifyMessage.Builder> {
    /**
     * Passed to Message as the codec, so encode on an instance uses it.
     */
    public static final ProtoAdapter<NotifyMessage> ADAPTER = new ProtoAdapter_NotifyMessage();
    private static final long serialVersionUID = 0L;

    /**
     * 消息id，应答时带回
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 1
    )
    public final Long msg_id;

    /**
     * 频道
     */
    @WireField(
            adapter = "platform.push.protobuf.im.common.ChannelType#ADAPTER",
            tag = 2
    )
    public final ChannelType channel;

    /**
     * 按频道编码的消息体
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BYTES",
            tag = 3
    )
    public final ByteString data;

    /**
     * Creates the message with no unknown fields, as when it is built in code.
     */
    public NotifyMessage(Long msg_id, ChannelType channel, ByteString data) {
        this(msg_id, channel, data, ByteString.EMPTY);
    }

    public NotifyMessage(Long msg_id, ChannelType channel, ByteString data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg_id = msg_id;
        this.channel = channel;
        this.data = data;
    }

    /**
     * Copies every field, unknown ones included, so newBuilder().build() equals the original.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg_id = msg_id;
        builder.channel = channel;
        builder.data = data;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof NotifyMessage)) return false;
        NotifyMessage o = (NotifyMessage) other;
        // Unknown fields count, so two messages with equal known fields but different extra tags
        // are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(msg_id, o.msg_id)
                && Internal.equals(channel, o.channel)
                && Internal.equals(data, o.data);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, which is valid because every field
        // is final; 0 means not yet computed, so a true hash of 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each field folds in with a factor of 37, and absent fields add 0.
            result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
            result = result * 37 + (channel != null ? channel.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (msg_id != null) builder.append(", msg_id=").append(msg_id);
        if (channel != null) builder.append(", channel=").append(channel);
        if (data != null) builder.append(", data=").append(data);
        // Every present field starts with ", ", and replace swaps the first two characters for the
        // class name. Example: only msg_id=5 gives ", msg_id=5", which becomes
        // "NotifyMessage{msg_id=5}"; with no fields the result is "NotifyMessage{}".
        return builder.replace(0, 2, "NotifyMessage{").append('}').toString();
    }

    /**
     * Mutable builder; unset fields stay null and are left out when encoded.
     */
    public static final class Builder extends Message.Builder<NotifyMessage, Builder> {
        public Long msg_id;
        public ChannelType channel;
        public ByteString data;

        public Builder msg_id(Long msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder channel(ChannelType channel) {
            this.channel = channel;
            return this;
        }

        public Builder data(ByteString data) {
            this.data = data;
            return this;
        }

        @Override
        public NotifyMessage build() {
            return new NotifyMessage(msg_id, channel, data, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_NotifyMessage extends ProtoAdapter<NotifyMessage> {
        ProtoAdapter_NotifyMessage() {
            // LENGTH_DELIMITED, as for every embedded message.
            super(FieldEncoding.LENGTH_DELIMITED, NotifyMessage.class);
        }

        @Override
        public int encodedSize(NotifyMessage value) {
            // Must add up to exactly what encode writes: the tagged size of each present field
            // plus the raw unknown bytes.
            return (value.msg_id != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.msg_id) : 0)
                    + (value.channel != null ? ChannelType.ADAPTER.encodedSizeWithTag(2, value.channel) : 0)
                    + (value.data != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.data) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, NotifyMessage value) throws IOException {
            // Fields go out in tag order with null ones skipped, followed by the unknown fields as
            // raw bytes.
            if (value.msg_id != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.msg_id);
            if (value.channel != null) ChannelType.ADAPTER.encodeWithTag(writer, 2, value.channel);
            if (value.data != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.data);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public NotifyMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage lets endMessage close the read at this message's bounds.
            long token = reader.beginMessage();
            int tag;
            // nextTag returns -1 at the end; a repeated tag overwrites the earlier value.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.msg_id(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        // A channel number not in ChannelType, such as 7, leaves channel null and
                        // keeps 7 as an unknown varint instead of failing the decode;
                        // IMSocketManager then does not post the message.
                        try {
                            builder.channel(ChannelType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        builder.data(ProtoAdapter.BYTES.decode(reader));
                        break;
                    default:
                        // Any other tag is read with its own wire encoding and kept, so fields
                        // this class does not declare survive a round trip.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public NotifyMessage redact(NotifyMessage value) {
            Builder builder = value.newBuilder();
            // Only unknown fields are dropped; no field is marked redacted, so the known values
            // stay.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
