/*
 * Holds a client's connection credentials (a connection id, a token and a signature) as an
 * immutable Wire protobuf message with string fields at tags 1, 2 and 3. Instances come from the
 * constructors, from Builder.build(), or from ADAPTER.decode, which fills a Builder tag by tag;
 * newBuilder() copies an instance back into a Builder for changes. The adapter's encodedSize and
 * encode both skip null fields and append the retained unknown bytes, so the two must change
 * together. A null field stays null rather than taking its DEFAULT_ value.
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

/**
 * 客户端的连接认证信息
 */
public final class ConnectRequest extends Message<ConnectRequest, ConnectRequest.Builder> {
    /**
     * Every constructor passes this codec to the Message superclass, so the base class's encoding
     * and serialization go through it.
     */
    public static final ProtoAdapter<ConnectRequest> ADAPTER = new ProtoAdapter_ConnectRequest();
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_CONN_ID = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_SIGN = "";

    /**
     * 连接id
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String conn_id;
    /**
     * 用于连接的token
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 2
    )
    public final String token;
    /**
     * 用于连接的签名
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String sign;

    public ConnectRequest(String conn_id, String token, String sign) {
        this(conn_id, token, sign, ByteString.EMPTY);
    }

    /**
     * build() and decode use this form; unknownFields carries bytes for tags this class does not
     * define, so they survive a decode and re-encode.
     */
    public ConnectRequest(String conn_id, String token, String sign, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conn_id = conn_id;
        this.token = token;
        this.sign = sign;
    }

    @Override
    public Builder newBuilder() {
        // Copies the unknown bytes as well, so build() on an untouched builder gives an equal
        // message.
        Builder builder = new Builder();
        builder.conn_id = conn_id;
        builder.token = token;
        builder.sign = sign;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ConnectRequest)) return false;
        ConnectRequest o = (ConnectRequest) other;
        // Unknown bytes count toward equality, so the same three strings with different preserved
        // unknown fields are not equal; Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(conn_id, o.conn_id)
                && Internal.equals(token, o.token)
                && Internal.equals(sign, o.sign);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed; a hash
        // that really is 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (conn_id != null ? conn_id.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (sign != null ? sign.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (conn_id != null) builder.append(", conn_id=").append(conn_id);
        if (token != null) builder.append(", token=").append(token);
        if (sign != null) builder.append(", sign=").append(sign);
        // Each present field adds a leading ", " and replace swaps the first one for the prefix:
        // conn_id "a", token null, sign "s" gives "ConnectRequest{conn_id=a, sign=s}". With every
        // field null, replace clamps to the empty buffer and the result is "ConnectRequest{}".
        return builder.replace(0, 2, "ConnectRequest{").append('}').toString();
    }

    /**
     * The public fields can be set directly, as newBuilder() does; setters return this for
     * chaining, and nothing is required before build().
     */
    public static final class Builder extends Message.Builder<ConnectRequest, Builder> {
        public String conn_id;

        public String token;

        public String sign;

        /**
         * 连接id
         */
        public Builder conn_id(String conn_id) {
            this.conn_id = conn_id;
            return this;
        }

        /**
         * 用于连接的token
         */
        public Builder token(String token) {
            this.token = token;
            return this;
        }

        /**
         * 用于连接的签名
         */
        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        @Override
        public ConnectRequest build() {
            return new ConnectRequest(conn_id, token, sign, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ConnectRequest extends ProtoAdapter<ConnectRequest> {
        ProtoAdapter_ConnectRequest() {
            // LENGTH_DELIMITED because an embedded message is written as a length-prefixed run of
            // bytes.
            super(FieldEncoding.LENGTH_DELIMITED, ConnectRequest.class);
        }

        @Override
        public int encodedSize(ConnectRequest value) {
            // Must equal the bytes encode writes: each present string costs its tag, a length
            // prefix and its UTF-8 bytes, and unknown bytes count at their raw size.
            return (value.conn_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.conn_id) : 0)
                    + (value.token != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.token) : 0)
                    + (value.sign != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.sign) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ConnectRequest value) throws IOException {
            // Writes known fields in tag order, then the unknown bytes unchanged.
            if (value.conn_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conn_id);
            if (value.token != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token);
            if (value.sign != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sign);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ConnectRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token returned here marks this message's end; nextTag yields -1 there, and
            // endMessage(token) restores the outer reader, so both calls must bracket the loop.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        builder.conn_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.token(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.sign(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read with the raw adapter for its wire type and
                        // kept, so a re-encode still emits it.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ConnectRequest redact(ConnectRequest value) {
            // conn_id, token and sign pass through unchanged because no WireField here sets the
            // redacted flag; only the unknown fields are dropped.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
