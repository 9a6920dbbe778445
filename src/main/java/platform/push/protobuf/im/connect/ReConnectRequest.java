/*
 * Carries a single optional connection id string as an immutable Wire protobuf message, keeping
 * any unrecognised fields as raw bytes. The private adapter serialises conn_id under tag 1 only
 * when it is non-null and then appends the unknown bytes; decoding reads tags until the end of the
 * message, routing tag 1 into a Builder and every other tag into its unknown-field buffer. The
 * Builder is the mutable form that both decode and newBuilder fill before build produces a new
 * message.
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

public final class ReConnectRequest extends Message<ReConnectRequest, ReConnectRequest.Builder> {
    public static final ProtoAdapter<ReConnectRequest> ADAPTER = new ProtoAdapter_ReConnectRequest();

    private static final long serialVersionUID = 0L;

    /**
     * Neither the constructor nor build applies this constant, so a message decoded without tag 1
     * has conn_id null.
     */
    public static final String DEFAULT_CONN_ID = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String conn_id;

    public ReConnectRequest(String conn_id) {
        this(conn_id, ByteString.EMPTY);
    }

    public ReConnectRequest(String conn_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conn_id = conn_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conn_id = conn_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ReConnectRequest)) return false;
        ReConnectRequest o = (ReConnectRequest) other;
        // Unknown bytes take part in equality, so two requests with the same conn_id but different
        // unrecognised fields are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(conn_id, o.conn_id);
    }

    @Override
    public int hashCode() {
        // The computed value is stored in the inherited hashCode field; 0 doubles as the "not
        // computed" marker, so a real hash of 0 is recalculated each time.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (conn_id != null ? conn_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // conn_id is printed as is; when it is null the result is just "ReConnectRequest{}",
        // because replacing the first two characters of an empty builder only inserts the header.
        if (conn_id != null) builder.append(", conn_id=").append(conn_id);
        return builder.replace(0, 2, "ReConnectRequest{").append('}').toString();
    }

    private static final class ProtoAdapter_ReConnectRequest extends ProtoAdapter<ReConnectRequest> {
        ProtoAdapter_ReConnectRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, ReConnectRequest.class);
        }

        @Override
        public int encodedSize(ReConnectRequest value) {
            // Tag, length prefix and the UTF-8 bytes of conn_id, plus the unknown bytes; this has
            // to match what encode writes.
            return (value.conn_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.conn_id) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ReConnectRequest value) throws IOException {
            if (value.conn_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conn_id);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ReConnectRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        // If tag 1 appears more than once, each value overwrites the previous one
                        // in the Builder, so the last occurrence wins.
                        builder.conn_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        // Any other tag is read with its own wire type and kept raw, so
                        // re-encoding preserves it.
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ReConnectRequest redact(ReConnectRequest value) {
            // Redaction removes only the unknown fields; conn_id is kept.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<ReConnectRequest, Builder> {
        public String conn_id;

        public Builder conn_id(String conn_id) {
            this.conn_id = conn_id;
            return this;
        }

        @Override
        public ReConnectRequest build() {
            // Collects the unknown fields gathered so far and passes them with conn_id into a new
            // immutable message.
            return new ReConnectRequest(conn_id, super.buildUnknownFields());
        }
    }
}
