package com.pb.book.common;

/** Build-time settings of the app. The API server comes from system properties, by default this machine. */
public class AppConfig {

    /** Scheme, host and port of the API server, e.g. "http://localhost:8080" (-Dapi.host). */
    public static String host = System.getProperty("api.host", "http://localhost:8080");

    /** Path in front of every API path (-Dapi.prefix). */
    public static String apiPrefix = System.getProperty("api.prefix", "");
}
