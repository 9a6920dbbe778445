package com.pb.book.common;

/**
 * Build-time settings of the app. The API server and the H5 pages come from system properties; the
 * API server defaults to this machine, an H5 page left unset is not opened.
 */
public class AppConfig {

    /** Scheme, host and port of the API server, e.g. "http://localhost:8080" (-Dapi.host). */
    public static String host = System.getProperty("api.host", "http://localhost:8080");

    /** Path in front of every API path (-Dapi.prefix). */
    public static String apiPrefix = System.getProperty("api.prefix", "");

    /** Host and port of the app's own push server (-Dpush.host, -Dpush.port); this machine by default. */
    public static String pushHost = System.getProperty("push.host", "localhost");
    public static int pushPort = Integer.getInteger("push.port", 8090);

    /** Value of an ad setting that is left empty (no platform filter). */
    public static final String BLANK_VALUE = "";

    /** Whether feed videos play muted; the player keeps it in step with the user's choice. */
    public static boolean httpsEnabled = true;

    /** Reader banner ads. */
    public static boolean adEnabled = true;

    /** Ads between reader pages. */
    public static boolean feedAdEnabled = true;

    /** Ad platform that ad requests are limited to; empty for all. */
    public static String onlySupportPlatform = BLANK_VALUE;

    /** Distribution channel of this build (-Dapp.channel). */
    public static String getChannel() {
        return System.getProperty("app.channel", "");
    }

    public static String getPayUrl() {
        return System.getProperty("h5.pay", "");
    }

    public static String getPayPageUrl() {
        return System.getProperty("h5.pay.page", "");
    }

    public static String getRechargeUrl() {
        return System.getProperty("h5.recharge", "");
    }

    public static String getPrivilegeUrl() {
        return System.getProperty("h5.privilege", "");
    }

    public static String getCommentRuleUrl() {
        return System.getProperty("h5.comment.rule", "");
    }

    public static String getUserCenterUrl() {
        return System.getProperty("h5.user.center", "");
    }

    public static String getAuthorUrl() {
        return System.getProperty("h5.author", "");
    }

    public static String getUsingRuleUrl() {
        return System.getProperty("h5.using.rule", "");
    }
}
