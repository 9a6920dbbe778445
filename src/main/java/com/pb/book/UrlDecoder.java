package com.pb.book;

/**
 * Sticky EventBus event: a schema that the app was opened with (the "schema" query parameter of
 * the VIEW intent), kept until the home screen registers and opens it.
 */
public class UrlDecoder {

    private final String schema;

    public UrlDecoder(String schema) {
        this.schema = schema;
    }

    /** The schema to open. */
    public String decode() {
        return schema;
    }
}
