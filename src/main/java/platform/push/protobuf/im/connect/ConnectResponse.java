/*
 * Carries the answer to a connect attempt as a Wire protobuf message whose one field, at tag 1, is
 * an ErrCode enum. The nested adapter writes that field only when it is non-null, followed by any
 * retained unknown bytes. It decodes by looping over tags into a Builder and keeps enum numbers it
 * cannot map as unknown fields. A reader that finds err_code null gets null, not DEFAULT_ERR_CODE,
 * because nothing in this class substitutes the default.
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

import platform.push.protobuf.im.ErrCode;

public final class ConnectResponse extends Message<ConnectResponse, ConnectResponse.Builder> {
    public static final ProtoAdapter<ConnectResponse> ADAPTER = new ProtoAdapter_ConnectResponse();
    private static final long serialVersionUID = 0L;
    public static final ErrCode DEFAULT_ERR_CODE = ErrCode.OK;

    @WireField(
            adapter = "platform.push.protobuf.im.ErrCode#ADAPTER",
            tag = 1
    )
    public final ErrCode err_code;

    public ConnectResponse(ErrCode err_code) {
        this(err_code, ByteString.EMPTY);
    }

    public ConnectResponse(ErrCode err_code, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.err_code = err_code;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.err_code = err_code;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ConnectResponse)) return false;
        ConnectResponse o = (ConnectResponse) other;
        // Preserved unknown bytes take part in equality, so an unmapped enum number kept there
        // makes two otherwise-null responses differ.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(err_code, o.err_code);
    }

    @Override
    public int hashCode() {
        // A result of 0 reads as not cached, so that value is recomputed on every call; otherwise
        // the inherited field stores the hash after the first call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (err_code != null ? err_code.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (err_code != null) builder.append(", err_code=").append(err_code);
        // The first ", " is swapped for the prefix, so ErrCode.OK gives
        // "ConnectResponse{err_code=OK}" and a null code gives "ConnectResponse{}".
        return builder.replace(0, 2, "ConnectResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ConnectResponse, Builder> {
        public ErrCode err_code;

        public Builder err_code(ErrCode err_code) {
            this.err_code = err_code;
            return this;
        }

        @Override
        public ConnectResponse build() {
            // Bundles any unknown fields gathered during decode, including an unmapped enum
            // number, into the new message.
            return new ConnectResponse(err_code, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ConnectResponse extends ProtoAdapter<ConnectResponse> {
        ProtoAdapter_ConnectResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, ConnectResponse.class);
        }

        @Override
        public int encodedSize(ConnectResponse value) {
            // The enum costs its tag plus the varint of its number, and the retained unknown bytes
            // add their raw length.
            return (value.err_code != null ? ErrCode.ADAPTER.encodedSizeWithTag(1, value.err_code) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ConnectResponse value) throws IOException {
            if (value.err_code != null) ErrCode.ADAPTER.encodeWithTag(writer, 1, value.err_code);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ConnectResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // An enum number that ErrCode does not define throws
                        // EnumConstantNotFoundException. The raw number is then stored as a VARINT
                        // unknown field under tag 1 and err_code stays null, so re-encoding still
                        // sends the original number. For example, an unmapped 99 decodes to
                        // err_code null with unknown tag 1 = 99.
                        try {
                            builder.err_code(ErrCode.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        // Other tags are read raw by wire type and preserved for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ConnectResponse redact(ConnectResponse value) {
            // err_code is kept; only the unknown fields are cleared, which also removes an
            // unmapped enum number stored there.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
