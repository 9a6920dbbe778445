/*
 * Rebuilds the URL found in an incoming URL's stat_url parameter as a signed statistic URL and
 * queues it as an Impress record in SlogBuffer. sendPending and sendAll drive the buffer,
 * SlogFileWriter and SlogUploader. uploadLogFile sends one file as-is, without zipping, through
 * LogExecutor. Unlike the other uploaders here, the file is not zipped, and in non-debug builds a
 * file over 600 KB is deleted after a failed upload.
 */
package platform.offlinelog;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import platform.http.CommonParamProvider;
import platform.http.HttpClient;
import platform.http.HttpConfig;
import platform.http.SignUtils;
import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;
import platform.offlinelog.internal.LogPayload;
import platform.offlinelog.internal.LogRecord;
import platform.offlinelog.internal.SlogBuffer;
import platform.offlinelog.internal.SlogFileWriter;
import platform.offlinelog.internal.SlogUploader;

/** imrpess日志上传 */

public class ImpressLogUploader {

    /**
     * Used by logImpress and uploadFile without a null check, so it must be set first.
     */
    private static CommonParamProvider paramProvider;
    private static LogCallback logCallback;

    public static void init(Context context) {
        SlogBuffer.setContext(context);
        SlogFileWriter.setContext(context);
    }

    public static void setParamProvider(CommonParamProvider paramProvider) {
        ImpressLogUploader.paramProvider = paramProvider;
    }

    public static CommonParamProvider getParamProvider() {
        return paramProvider;
    }

    public static void setLogCallback(LogCallback callback) {
        ImpressLogUploader.logCallback = callback;
    }

    public static LogCallback getLogCallback() {
        return ImpressLogUploader.logCallback;
    }

    /**
     * Example: if stat_url is base?a=1, the result is base followed by ?a=1, the common params and
     * sign joined with &. The order follows the HashMap, so it is not fixed, and every key and
     * value is Uri-encoded.
     */
    public static void logImpress(String url) {
        // 真正的统计地址在 stat_url 参数中
        String responseUrl = Uri.parse(url).getQueryParameter("stat_url");

        // url must carry stat_url; otherwise responseUrl is null and parsing it fails.
        Uri uri = Uri.parse(responseUrl);
        Map<String, String> parameters = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            parameters.put(key, uri.getQueryParameter(key));
        }
        // Common params join the URL's own params before signing, so sign covers both sets.
        paramProvider.fillParams(parameters);
        String sign = SignUtils.sign(parameters);
        parameters.put("sign", sign);
        StringBuilder urlBuilder = new StringBuilder();
        // Only the text before the first ? is kept; the query is rebuilt entirely from parameters.
        if (responseUrl.contains("?")) {
            urlBuilder.append(responseUrl.split("\\?")[0]);
        } else {
            urlBuilder.append(responseUrl);
        }
        boolean first = true;
        for (String key :  parameters.keySet()) {
            if (first) {
                urlBuilder.append("?");
                first = false;
            } else {
                urlBuilder.append("&");
            }
            urlBuilder.append(Uri.encode(key));
            urlBuilder.append("=");
            urlBuilder.append(Uri.encode(parameters.get(key)));
        }

        String stat_url = urlBuilder.toString();
        Log.d(LogTag.TAG, "onImpress:" + stat_url);

        Map<String, String> common = new HashMap<>();
        // A separate fresh map, so the record's common fields hold only provider values and none
        // of the URL's params.
        paramProvider.fillParams(common);

        // The whole signed URL becomes the event id, with no extra params.
        LogPayload payload = LogPayload.newEvent(common, stat_url, Collections.<String, String>emptyMap());
        String cuid = "";
        if (common.containsKey("cuid")) {
            cuid = common.get("cuid");
        }
        LogRecord record = new LogRecord(LogType.Impress, System.currentTimeMillis(),
                cuid, payload);
        SlogBuffer.getInstance().add(record);
    }


    private static void uploadFile(String url, File file, ResponseCallback callBack) {
        long time = System.currentTimeMillis();
        Map<String, String> inlineParams = new HashMap<>();
        inlineParams.put("time", "" + time);
        // Unlike EventLogUploader, the common params are added and signed along with time.
        getParamProvider().fillParams(inlineParams);
        inlineParams.put("sign", SignUtils.sign(inlineParams));
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("file", file);
        HttpClient.getInstance().upload(url,
                new HashMap<String, String>(), inlineParams,
                new HashMap<String, String>(), fileParams, callBack);
        // Logs after the upload has been handed to HttpClient, including the sign and every param
        // value.
        if (HttpConfig.DEBUG) {
            Log.i(LogTag.TAG, url);
            for (String key : inlineParams.keySet()) {
                Log.i(LogTag.TAG, key + "=" + inlineParams.get(key));
            }
            for (String key : fileParams.keySet()) {
                Log.i(LogTag.TAG, key + "=" + fileParams.get(key).getPath());
            }
        }
    }

    public static void sendPending() {
        SlogBuffer.getInstance().flushAndUpload();
    }

    public static void sendAll() {
        // Runs in this order: buffered records are flushed, then SlogFileWriter.rotateFile runs,
        // then SlogUploader sends its pending files.
        SlogBuffer.getInstance().flush();
        SlogFileWriter.getInstance().rotateFile();
        SlogUploader.getInstance().uploadPendingFiles();
    }

    public static void uploadLogFile(final String url, final File logFile) {
        // Runs on LogExecutor, which drops the task silently when its queue and both threads are
        // full.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (logFile != null) {
                        // A missing file also reports length 0, so it takes this branch, and the
                        // exists check below only sees files with content.
                        if (logFile.length() == 0) {
                            Log.i(LogTag.TAG, "logfile is empty, skip uploading: " + logFile);
                            logFile.delete();
                            return;
                        }

                        if (logFile.exists()) {
                            uploadFile(url, logFile, new ResponseCallback() {
                                @Override
                                public void onSuccess() {
                                    logFile.delete();

                                    if (HttpConfig.DEBUG) {
                                        Log.i(LogTag.TAG, "upload url =" + url);
                                        Log.i(LogTag.TAG, "upload success logFile: " + logFile);
                                    }
                                }

                                @Override
                                protected void onFailure(HttpError param) {
                                    param.setHandled(true);

                                    if (HttpConfig.DEBUG) {
                                        Log.i(LogTag.TAG, "upload url =" + url);
                                        Log.i(LogTag.TAG, "upload failed logFile: " + logFile);
                                    } else {
                                        // Without debug, a file over 600 * 1024 = 614400 bytes is
                                        // deleted after a failed upload; smaller files stay on
                                        // disk.
                                        if (logFile != null && logFile.isFile() && logFile.length() > 600 * 1024) {
                                            logFile.delete();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        LogExecutor.getInstance().execute(task);
    }

}
