package com.pb.book.common.utils;

/**
 * The kind of a push message, read from its schema: the schema's host
 * ("landevan://book_detail?id=1" is of type "book_detail").
 */
public class PushType {

    private final String type;

    private PushType(String type) {
        this.type = type;
    }

    /** Null when the schema is missing or not a URL. */
    public static PushType parse(String schema) {
        ParsedUrl url = schema == null ? null : ParsedUrl.parse(schema);
        return url == null ? null : new PushType(url.getHost());
    }

    public String getType() {
        return type;
    }
}
