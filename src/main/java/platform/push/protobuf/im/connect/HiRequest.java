/*
 * Carries one optional string at tag 1 as an immutable Wire protobuf message, with a Builder for
 * construction and a nested adapter for the wire format. Its layout matches HiResponse (same tag
 * and type), so bytes written by one decode as the other. DEFAULT_MSG holds "hi", but a null msg
 * is neither replaced by it nor written to the wire.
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

public final class HiRequest extends Message<HiRequest, HiRequest.Builder> {
    public static final ProtoAdapter<HiRequest> ADAPTER = new ProtoAdapter_HiRequest();
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_MSG = "hi";

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String msg;

    /**
     * Starts with no unknown fields; decode goes through the Builder instead, so that preserved
     * tags are attached.
     */
    public HiRequest(String msg) {
        this(msg, ByteString.EMPTY);
    }

    public HiRequest(String msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg = msg;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg = msg;
        // Carries unknown bytes into the builder so a rebuilt copy still equals the source.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HiRequest)) return false;
        HiRequest o = (HiRequest) other;
        // Equality needs both msg and the preserved unknown bytes to match; a null msg equals only
        // another null msg.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited field once it is non-zero; a hash of exactly 0 is
        // recomputed on each call.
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
        // msg "hi" becomes ", msg=hi" and then "HiRequest{msg=hi}"; a null msg leaves the buffer
        // empty and gives "HiRequest{}".
        return builder.replace(0, 2, "HiRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<HiRequest, Builder> {
        public String msg;

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public HiRequest build() {
            return new HiRequest(msg, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_HiRequest extends ProtoAdapter<HiRequest> {
        ProtoAdapter_HiRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, HiRequest.class);
        }

        @Override
        public int encodedSize(HiRequest value) {
            // Counts zero bytes for a null msg, which matches encode writing nothing for it, plus
            // the unknown bytes at their raw length.
            return (value.msg != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, HiRequest value) throws IOException {
            if (value.msg != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public HiRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            // Reads tags until -1 marks the end of this message; a repeated tag 1 replaces the
            // earlier string.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.msg(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unknown tags are kept as raw values so a re-encode reproduces them.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public HiRequest redact(HiRequest value) {
            // msg is kept as is; only the unknown fields are cleared.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
