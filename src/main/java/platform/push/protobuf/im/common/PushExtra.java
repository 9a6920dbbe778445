/*
 * Holds the extra data of a push as an immutable protobuf message with one optional string at tag
 * 1. Fields it does not recognize are kept as raw bytes, so they survive a decode and re-encode.
 * The nested adapter turns bytes into a Builder and then an instance, and turns an instance back
 * into bytes; newBuilder goes the other way for edits. equals, hashCode and toString cover both
 * jump and the kept unknown bytes.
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
 * 推送的附加信息
 */
public final class PushExtra extends Message<PushExtra, PushExtra.Builder> {
    /**
     * Each constructor passes this adapter to Message, and PushMessage uses it to read and write
     * its tag 3 field.
     */
    public static final ProtoAdapter<PushExtra> ADAPTER = new ProtoAdapter_PushExtra();
    private static final long serialVersionUID = 0L;

    /**
     * 点击通知后打开的 schema
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String jump;

    public PushExtra(String jump) {
        this(jump, ByteString.EMPTY);
    }

    public PushExtra(String jump, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.jump = jump;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.jump = jump;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PushExtra)) return false;
        PushExtra o = (PushExtra) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(jump, o.jump);
    }

    @Override
    public int hashCode() {
        // Message's hashCode field caches the result, and 0 means not yet computed, so a message
        // whose hash really is 0 recomputes it on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (jump != null ? jump.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (jump != null) builder.append(", jump=").append(jump);
        // Each present field adds a leading ", ", so replacing the first two characters turns ",
        // jump=x" into "PushExtra{jump=x}"; with jump null the empty builder still becomes
        // "PushExtra{}".
        return builder.replace(0, 2, "PushExtra{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<PushExtra, Builder> {
        public String jump;

        public Builder jump(String jump) {
            this.jump = jump;
            return this;
        }

        @Override
        public PushExtra build() {
            return new PushExtra(jump, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_PushExtra extends ProtoAdapter<PushExtra> {
        ProtoAdapter_PushExtra() {
            super(FieldEncoding.LENGTH_DELIMITED, PushExtra.class);
        }

        @Override
        public int encodedSize(PushExtra value) {
            // A null jump costs 0 bytes and is not written at all; the unknown fields count at
            // their raw size because they are stored already encoded with their tags.
            return (value.jump != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.jump) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PushExtra value) throws IOException {
            if (value.jump != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.jump);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PushExtra decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage marks the end of this length-delimited body and goes
            // back to endMessage once nextTag returns -1.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // If tag 1 appears more than once, the last value wins.
                        builder.jump(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Any other tag is read with the raw adapter of its wire type and kept, so
                        // encode writes it back out unchanged after the known fields.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public PushExtra redact(PushExtra value) {
            Builder builder = value.newBuilder();
            // Redaction only drops unknown fields; jump is kept.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
