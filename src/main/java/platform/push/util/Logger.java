/*
 * Writes to the Android log at four levels under a tag taken from the class's simple name,
 * formatting the message only when arguments are given.
 */
package platform.push.util;

import android.util.Log;

/**
 * 推送模块的日志，tag 为类名；消息可带 String.format 参数
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    private static String format(String msg, Object... args) {
        // With no arguments, msg goes out as is, so a literal % in it is not read as a format
        // specifier.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public void i(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void w(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public void e(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
