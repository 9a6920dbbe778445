package platform.http;

/** Switches of the http library. */
public class HttpConfig {
    /** Logs every request and reply when on. */
    public static boolean DEBUG = false;
}
