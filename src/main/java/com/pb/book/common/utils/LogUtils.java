/*
 * Logs messages tagged with the caller's file name and prefixed with the caller's method, file and
 * line, read from a fresh stack trace. Every entry point first checks isEnabled, which returns
 * false, so each one returns before doing anything.
 */
package com.pb.book.common.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Caller details shared between recordCaller and formatMessage; each log call overwrites them
     * just before formatting.
     */
    static String fileName;
    static String methodName;
    static int lineNumber;

    private static String formatMessage(String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(methodName).append("(")
                .append(fileName).append(":")
                .append(lineNumber).append(")--:")
                .append(message);
        return buffer.toString();
    }

    private static void recordCaller(StackTraceElement[] elements) {
        // Element 0 is the log method that created the Throwable, so element 1 is its caller;
        // reaching recordCaller through one more helper layer would record the wrong frame.
        fileName = elements[1].getFileName();
        methodName = elements[1].getMethodName();
        lineNumber = elements[1].getLineNumber();
    }

    public static void logError(String message) {
        if (!isEnabled()) return;
        StackTraceElement[] elements = new Throwable().getStackTrace();
        recordCaller(elements);
        Log.e(fileName, formatMessage(message));
    }

    public static void logInfo(String message) {
        if (!isEnabled()) return;
        StackTraceElement[] elements = new Throwable().getStackTrace();
        recordCaller(elements);
        Log.i(fileName, formatMessage(message));
    }

    public static void logDebug(String message) {
        if (!isEnabled()) return;
        StackTraceElement[] elements = new Throwable().getStackTrace();
        recordCaller(elements);
        Log.d(fileName, formatMessage(message));
    }

    public static void logVerbose(String message) {
        if (!isEnabled()) return;
        StackTraceElement[] elements = new Throwable().getStackTrace();
        recordCaller(elements);
        Log.v(fileName, formatMessage(message));
    }

    public static void logWarn(String message) {
        if (!isEnabled()) return;
        StackTraceElement[] elements = new Throwable().getStackTrace();
        recordCaller(elements);
        Log.w(fileName, formatMessage(message));
    }

    public static boolean isEnabled() {
        return false;
    }
}
