/*
 * Holds one log entry and renders it as a single tab-separated line for the file writers: type id,
 * timestamp, message and payload JSON, ended by a newline.
 */
package platform.offlinelog.internal;

import platform.offlinelog.LogType;

public final class LogRecord {

    public final LogType logType;
    public final long timestamp;
    public final String message;
    public final LogPayload payload;

    public LogRecord(LogType logType, long timestamp, String message, LogPayload payload) {
        this.logType = logType;
        this.timestamp = timestamp;
        this.message = message;
        this.payload = payload;
    }

    public String toLogLine() {
        // payload must not be null; the fields are joined without escaping, so a tab or newline
        // inside message passes into the line as is.
        String payloadString = payload.toJsonString();
        final String sep = "\t";
        return logType.toTypeId() + sep + timestamp + sep + message + sep + payloadString + "\n";
    }

}
