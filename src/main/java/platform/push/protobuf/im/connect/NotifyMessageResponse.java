/*
 * Holds one optional error code as an immutable Wire protobuf message, together with the raw bytes
 * of any fields the decoder did not recognise. The nested adapter converts between the message and
 * wire bytes: encoding writes tag 1 only when err_code is non-null and then appends the saved
 * unknown bytes, and decoding walks the tags, sending tag 1 to the Builder and every other tag
 * into the unknown-field buffer. newBuilder and decode both fill a Builder, and build freezes it
 * into a new instance.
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

public final class NotifyMessageResponse extends Message<NotifyMessageResponse, NotifyMessageResponse.Builder> {
  public static final ProtoAdapter<NotifyMessageResponse> ADAPTER = new ProtoAdapter_NotifyMessageResponse();

  private static final long serialVersionUID = 0L;

  /**
   * A decoded message without tag 1 keeps err_code null, because neither the constructor nor build
   * substitutes this constant.
   */
  public static final ErrCode DEFAULT_ERR_CODE = ErrCode.OK;

  @WireField(
      tag = 1,
      adapter = "platform.push.protobuf.im.ErrCode#ADAPTER"
  )
  public final ErrCode err_code;

  public NotifyMessageResponse(ErrCode err_code) {
    this(err_code, ByteString.EMPTY);
  }

  public NotifyMessageResponse(ErrCode err_code, ByteString unknownFields) {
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
    if (!(other instanceof NotifyMessageResponse)) return false;
    NotifyMessageResponse o = (NotifyMessageResponse) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(err_code, o.err_code);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, and 0 means not yet computed, so a message
    // whose hash really is 0 is recomputed on every call; for an unknown-field hash h and an enum
    // hash e the result is h * 37 + e.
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
    // Each present field is prefixed with ", ", and replacing the first two characters swaps that
    // prefix for the header; with err_code null the builder is empty, the replace simply inserts
    // the header, and the result is "NotifyMessageResponse{}".
    return builder.replace(0, 2, "NotifyMessageResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_NotifyMessageResponse extends ProtoAdapter<NotifyMessageResponse> {
    ProtoAdapter_NotifyMessageResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, NotifyMessageResponse.class);
    }

    @Override
    public int encodedSize(NotifyMessageResponse value) {
      // Must agree byte for byte with encode: tag plus varint for the enum when present, plus the
      // unknown bytes copied verbatim.
      return (value.err_code != null ? ErrCode.ADAPTER.encodedSizeWithTag(1, value.err_code) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NotifyMessageResponse value) throws IOException {
      if (value.err_code != null) ErrCode.ADAPTER.encodeWithTag(writer, 1, value.err_code);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NotifyMessageResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              builder.err_code(ErrCode.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          default: {
            // Unknown tags are read with their own wire type and kept raw so that encode can write
            // them back unchanged.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage must receive the token from beginMessage so the reader leaves the nested
      // length-delimited region correctly.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public NotifyMessageResponse redact(NotifyMessageResponse value) {
      // Only the unknown fields are dropped; err_code carries over unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<NotifyMessageResponse, Builder> {
    public ErrCode err_code;

    public Builder err_code(ErrCode err_code) {
      this.err_code = err_code;
      return this;
    }

    @Override
    public NotifyMessageResponse build() {
      return new NotifyMessageResponse(err_code, super.buildUnknownFields());
    }
  }
}
