/*
 * Carries one optional string at tag 1 as an immutable Wire protobuf message, built through its
 * Builder and read and written by the nested adapter. It has the same field layout as HiRequest,
 * so the two share a wire format and differ only in Java type. A null msg is left out of the
 * encoding and is not replaced with DEFAULT_MSG ("hi").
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

public final class HiResponse extends Message<HiResponse, HiResponse.Builder> {
    public static final ProtoAdapter<HiResponse> ADAPTER = new ProtoAdapter_HiResponse();
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_MSG = "hi";

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String msg;

    public HiResponse(String msg) {
        this(msg, ByteString.EMPTY);
    }

    /**
     * unknownFields holds bytes for tags this class does not define; ByteString.EMPTY means there
     * are none.
     */
    public HiResponse(String msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg = msg;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg = msg;
        // Copies the retained unknown bytes along with msg so that an unedited rebuild is equal to
        // this message.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HiResponse)) return false;
        HiResponse o = (HiResponse) other;
        // Both msg and the unknown bytes must match, so the same text with different preserved
        // extra fields is unequal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; once a non-zero hash is stored, later calls return it
        // directly.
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
        // The leading ", " from the first field is replaced by the prefix: msg "ok" gives
        // "HiResponse{msg=ok}", and null gives "HiResponse{}".
        return builder.replace(0, 2, "HiResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<HiResponse, Builder> {
        public String msg;

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public HiResponse build() {
            return new HiResponse(msg, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_HiResponse extends ProtoAdapter<HiResponse> {
        ProtoAdapter_HiResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, HiResponse.class);
        }

        @Override
        public int encodedSize(HiResponse value) {
            // Must stay equal to what encode writes: tag, length prefix and UTF-8 bytes of a
            // non-null msg, plus the raw unknown bytes.
            return (value.msg != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, HiResponse value) throws IOException {
            if (value.msg != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public HiResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the loop; nextTag returns -1 at the end of this
            // message, and a duplicate tag 1 keeps the last value.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.msg(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is decoded by its wire type and stored for
                        // re-encoding instead of being discarded.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public HiResponse redact(HiResponse value) {
            // Only the unknown fields are removed; msg passes through unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
