/*
 * Records app events and push states into LogBuffer, and uploads log files as zips. init wires
 * LogBuffer and LogFileWriter to the context and installs CrashHandler. Each log method fills the
 * common params from the shared provider, takes cuid from them and queues a typed LogRecord.
 * sendPending and sendAll move buffered records on toward the file and uploader. uploadLogFile
 * zips one file on its own thread and uploads it, deleting files only after success.
 */
package platform.offlinelog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import platform.http.CommonParamProvider;
import platform.http.HttpClient;
import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;
import platform.offlinelog.internal.LogBuffer;
import platform.offlinelog.internal.LogFileWriter;
import platform.offlinelog.internal.LogPayload;
import platform.offlinelog.internal.LogRecord;
import platform.offlinelog.internal.LogUploader;

/** 事件日志收集 */

public class EventLogUploader {

    /**
     * Shared with CrashHandler and dereferenced without a null check, so it must be set before any
     * log or crash.
     */
    private static CommonParamProvider paramProvider;
    private static LogCallback logCallback;

    /**
     * Both the buffer and the writer need the context before the first record; the crash handler
     * is active from this call on.
     */
    public static void init(Context context) {
        LogBuffer.setContext(context);
        LogFileWriter.setContext(context);
        CrashHandler.install(context);
    }

    public static void setParamProvider(CommonParamProvider paramProvider) {
        EventLogUploader.paramProvider = paramProvider;
    }

    public static CommonParamProvider getParamProvider() {
        return paramProvider;
    }

    public static void setLogCallback(LogCallback callback) {
        EventLogUploader.logCallback = callback;
    }

    public static LogCallback getLogCallback() {
        return EventLogUploader.logCallback;
    }

    public static void onEvent(String eventId) {
        logEvent(eventId, Collections.<String, String>emptyMap());
    }

    public static void logEventParam(String eventId, String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        logEvent(eventId, params);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        long time = System.currentTimeMillis();
        Map<String, String> common = new HashMap<>();
        // Filled into a fresh map on every call, so cuid reflects what the provider returns at
        // that moment; with no cuid key it stays empty.
        paramProvider.fillParams(common);
        LogPayload payload = LogPayload.newEvent(common, eventId, params);
        String cuid = "";
        if (common.containsKey("cuid")) {
            cuid = common.get("cuid");
        }
        LogRecord record = new LogRecord(LogType.Event, time, cuid, payload);
        // Queued in memory rather than written at once; sendPending or sendAll move it on.
        LogBuffer.getInstance().add(record);
    }

    /**
     * Follows the same path as logEvent, but typed Push, built with newEventPayload, and with
     * msg_id as its only param.
     */
    public static void logPush(String state, String msgId) {
        long time = System.currentTimeMillis();
        Map<String, String> common = new HashMap<>();
        paramProvider.fillParams(common);
        Map<String, String> param = new HashMap<>();
        param.put("msg_id", msgId);
        LogPayload payload = LogPayload.newEventPayload(common, state, param);
        String cuid = "";
        if (common.containsKey("cuid")) {
            cuid = common.get("cuid");
        }
        LogRecord record = new LogRecord(LogType.Push, time, cuid, payload);
        LogBuffer.getInstance().add(record);
    }

    /**
     * Names the zip by cutting the path at its last ".log", so the path must contain it; for
     * example, a.log.1 becomes a.zip. An existing zip at that path is overwritten.
     */
    private static File zipFile(File file) throws IOException {
        String name = file.getAbsolutePath();
        String zipName = name.substring(0, name.lastIndexOf(".log")) + ".zip";
        File zipFile = new File(zipName);

        FileInputStream bai = new FileInputStream(file);
        try {
            FileOutputStream bao = new FileOutputStream(zipFile);
            try {
                ZipOutputStream zo = new ZipOutputStream(bao);
                // The entry name is random per call, so the name inside the archive never repeats
                // the file's own name.
                String zipEntryName = "android-" + UUID.randomUUID().toString() + ".log";
                ZipEntry ze = new ZipEntry(zipEntryName);
                zo.putNextEntry(ze);

                byte[] buff = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at end of file.
                int readCount = bai.read(buff, 0, 1024);
                while (readCount > 0) {
                    zo.write(buff, 0, readCount);
                    readCount = bai.read(buff, 0, 1024);
                }
                zo.closeEntry();
                zo.close();
            } finally {
                bao.close();
            }
        } finally {
            bai.close();
        }
        return zipFile;
    }

    private static void uploadFile(String url, File file, ResponseCallback callBack) {
        long time = System.currentTimeMillis();
        Map<String, String> inlineParams = new HashMap<>();
        // Only the time stamp is signed and sent; unlike the impress and plot uploaders, no common
        // params are added.
        inlineParams.put("time", "" + time);
        inlineParams.put("sign", platform.http.SignUtils.sign(inlineParams));
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("file", file);
        HttpClient.getInstance().upload(url,
            new HashMap<String, String>(), inlineParams,
            new HashMap<String, String>(), fileParams, callBack);
    }

    public static void sendPending() {
        LogBuffer.getInstance().flushAndUpload();
    }

    /**
     * Flushes first so buffered records reach the writer, then passes the current file, if there
     * is one, to LogUploader.uploadIfOversized.
     */
    public static void sendAll() {
        LogBuffer buffer = LogBuffer.getInstance();
        buffer.flush();
        LogFileWriter writer = LogFileWriter.getInstance();
        File logFile = writer.getCurrentFile();
        if (logFile != null) {
            LogUploader sizeUploader = LogUploader.getInstance();
            sizeUploader.uploadIfOversized(logFile);
        }
    }

    /**
     * Starts a new thread per call rather than using LogExecutor. Empty files are deleted without
     * an upload. The zip and the log are deleted only in onSuccess.
     */
    public static void uploadLogFile(final String url, final File logFile) {
        new Thread() {
            @Override
            public void run() {
                // 删除空文件
                if (logFile.length() == 0) {
                    Log.i(LogTag.TAG, "logfile is empty, skip uploading: " + logFile);
                    logFile.delete();
                    return;
                }
                File tmpZipFile = null;
                try {
                    tmpZipFile = zipFile(logFile);
                } catch (IOException e) {
                    Log.e(LogTag.TAG, "error in zip file: " + e.toString());
                }
                // A null zip means zipping failed and was logged; nothing is uploaded and the log
                // stays.
                if (tmpZipFile != null) {
                    final File realTmpZipFile = tmpZipFile;
                    uploadFile(url, tmpZipFile, new ResponseCallback() {
                        @Override
                        public void onSuccess() {
                            realTmpZipFile.delete();
                            logFile.delete();
                        }

                        @Override
                        protected void onFailure(HttpError param) {
                            // Marks the error handled and leaves both files on disk; the next call
                            // rezips the log over the same zip path.
                            param.setHandled(true);
                        }
                    });
                }
            }
        }.start();
    }

}
