/*
 * Wraps a single nested NotifyMessage at tag 1 as an immutable Wire protobuf message. The nested
 * adapter delegates the inner message to NotifyMessage.ADAPTER, which writes it as a tagged,
 * length-prefixed run of bytes and reads it back the same way. Equality, hashing and toString all
 * defer to the nested message's own methods. Unlike the string-only messages in this package,
 * redact also redacts the nested message before clearing this message's unknown fields.
 */
package platform.push.protobuf.im.connect;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

import platform.push.protobuf.im.common.NotifyMessage;

public final class NotifyMessageRequest extends Message<NotifyMessageRequest, NotifyMessageRequest.Builder> {
    public static final ProtoAdapter<NotifyMessageRequest> ADAPTER = new ProtoAdapter_NotifyMessageRequest();
    private static final long serialVersionUID = 0L;

    @WireField(
            adapter = "platform.push.protobuf.im.common.NotifyMessage#ADAPTER",
            tag = 1
    )
    public final NotifyMessage msg;

    public NotifyMessageRequest(NotifyMessage msg) {
        this(msg, ByteString.EMPTY);
    }

    /**
     * The nested NotifyMessage is stored by reference; unknownFields keeps tags this class does
     * not define.
     */
    public NotifyMessageRequest(NotifyMessage msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg = msg;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg = msg;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof NotifyMessageRequest)) return false;
        NotifyMessageRequest o = (NotifyMessageRequest) other;
        // Equality relies on NotifyMessage's equals through Internal.equals, plus the outer
        // unknown bytes.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        // Folds in the nested message's hash; a result of 0 is not cached and is recomputed on
        // each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (msg != null) builder.append(", msg=").append(msg);
        // The nested message prints through its own toString, giving for instance
        // "NotifyMessageRequest{msg=...}" with that text inside, or "NotifyMessageRequest{}" when
        // msg is null.
        return builder.replace(0, 2, "NotifyMessageRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<NotifyMessageRequest, Builder> {
        public NotifyMessage msg;

        public Builder msg(NotifyMessage msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public NotifyMessageRequest build() {
            return new NotifyMessageRequest(msg, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_NotifyMessageRequest extends ProtoAdapter<NotifyMessageRequest> {
        ProtoAdapter_NotifyMessageRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, NotifyMessageRequest.class);
        }

        @Override
        public int encodedSize(NotifyMessageRequest value) {
            // encodedSizeWithTag on the nested adapter includes tag 1, the length prefix and the
            // inner message's size, and must agree with encode.
            return (value.msg != null ? NotifyMessage.ADAPTER.encodedSizeWithTag(1, value.msg) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, NotifyMessageRequest value) throws IOException {
            // The inner message goes through its own adapter, followed by this message's unknown
            // bytes.
            if (value.msg != null) NotifyMessage.ADAPTER.encodeWithTag(writer, 1, value.msg);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public NotifyMessageRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // The nested adapter reads only the embedded length-delimited span; a
                        // second tag 1 replaces the first message rather than merging with it.
                        builder.msg(NotifyMessage.ADAPTER.decode(reader));
                        break;
                    default:
                        // Other tags are kept raw by wire type so a re-encode reproduces them.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public NotifyMessageRequest redact(NotifyMessageRequest value) {
            Builder builder = value.newBuilder();
            // The null check lets an empty request pass through, and the inner message is redacted
            // by its own adapter before the outer unknown fields are cleared.
            if (builder.msg != null) {
                builder.msg = NotifyMessage.ADAPTER.redact(builder.msg);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
