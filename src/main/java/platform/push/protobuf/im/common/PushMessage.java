/*
 * Carries the content of a push notification as an immutable protobuf message: title, body text, a
 * nested PushExtra and a string for the app, at tags 1 to 4. Each field is optional and null when
 * absent. Bytes flow through the nested adapter, which decodes into a Builder and builds the
 * instance, and encodes an instance back field by field, handing tag 3 to PushExtra.ADAPTER.
 * Unrecognized fields are kept as raw bytes and written back after the known ones. equals,
 * hashCode, toString and redact all reach into the nested PushExtra through its own methods.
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
 * 推送通知的内容
 */
public final class PushMessage extends Message<PushMessage, PushMessage.Builder> {
    public static final ProtoAdapter<PushMessage> ADAPTER = new ProtoAdapter_PushMessage();
    private static final long serialVersionUID = 0L;

    /**
     * 通知标题
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String title;

    /**
     * 通知正文
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 2
    )
    public final String content;

    /**
     * 附加信息
     */
    @WireField(
            adapter = "platform.push.protobuf.im.common.PushExtra#ADAPTER",
            tag = 3
    )
    public final PushExtra extra;

    /**
     * 透传给应用的信息
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 4
    )
    public final String additional_info;

    public PushMessage(String title, String content, PushExtra extra, String additional_info) {
        this(title, content, extra, additional_info, ByteString.EMPTY);
    }

    /**
     * The four-argument constructor passes ByteString.EMPTY here, meaning no unknown fields.
     */
    public PushMessage(String title, String content, PushExtra extra, String additional_info, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.title = title;
        this.content = content;
        this.extra = extra;
        this.additional_info = additional_info;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.title = title;
        builder.content = content;
        // The same PushExtra instance goes into the builder; it is immutable, so sharing it is
        // harmless.
        builder.extra = extra;
        builder.additional_info = additional_info;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PushMessage)) return false;
        PushMessage o = (PushMessage) other;
        // Unknown fields take part in equality, so two messages with equal known fields but
        // different unrecognized bytes are not equal; extra is compared through PushExtra.equals.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(title, o.title)
                && Internal.equals(content, o.content)
                && Internal.equals(extra, o.extra)
                && Internal.equals(additional_info, o.additional_info);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each field folds in as result*37 plus its hash, with 0 for null, so the order of
            // these lines fixes the value. For example, with only title set the result is
            // (unknownFields hash * 37 + title hash), then multiplied by 37 three more times.
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            result = result * 37 + (extra != null ? extra.hashCode() : 0);
            result = result * 37 + (additional_info != null ? additional_info.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (title != null) builder.append(", title=").append(title);
        if (content != null) builder.append(", content=").append(content);
        if (extra != null) builder.append(", extra=").append(extra);
        if (additional_info != null) builder.append(", additional_info=").append(additional_info);
        // The first field present supplies the leading ", " that replace(0, 2, ...) swaps for
        // "PushMessage{". So a message with only title "Hi" gives "PushMessage{title=Hi}", and
        // extra prints through PushExtra.toString.
        return builder.replace(0, 2, "PushMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<PushMessage, Builder> {
        public String title;
        public String content;
        public PushExtra extra;
        public String additional_info;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder extra(PushExtra extra) {
            this.extra = extra;
            return this;
        }

        public Builder additional_info(String additional_info) {
            this.additional_info = additional_info;
            return this;
        }

        @Override
        public PushMessage build() {
            return new PushMessage(title, content, extra, additional_info, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_PushMessage extends ProtoAdapter<PushMessage> {
        ProtoAdapter_PushMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, PushMessage.class);
        }

        @Override
        public int encodedSize(PushMessage value) {
            // Absent fields cost nothing. Tag 3 is sized by PushExtra.ADAPTER, which counts the
            // nested body together with its tag and length prefix because that adapter is
            // LENGTH_DELIMITED.
            return (value.title != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.title) : 0)
                    + (value.content != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.content) : 0)
                    + (value.extra != null ? PushExtra.ADAPTER.encodedSizeWithTag(3, value.extra) : 0)
                    + (value.additional_info != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.additional_info) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PushMessage value) throws IOException {
            if (value.title != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title);
            if (value.content != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.content);
            // Known fields are written in tag order 1 to 4, then the kept unknown bytes, matching
            // the terms summed in encodedSize.
            if (value.extra != null) PushExtra.ADAPTER.encodeWithTag(writer, 3, value.extra);
            if (value.additional_info != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.additional_info);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PushMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.title(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.content(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        // PushExtra.ADAPTER.decode reads the nested body with its own beginMessage
                        // and endMessage, so a second tag 3 replaces the first rather than merging
                        // with it.
                        builder.extra(PushExtra.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.additional_info(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unknown tags are kept with their wire type, so fields this class lacks
                        // survive a decode and re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public PushMessage redact(PushMessage value) {
            Builder builder = value.newBuilder();
            // Redaction recurses into extra, so its unknown fields are dropped too; the strings
            // are kept.
            if (builder.extra != null) builder.extra = PushExtra.ADAPTER.redact(builder.extra);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
