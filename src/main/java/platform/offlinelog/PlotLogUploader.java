/*
 * Records plot points into AlogBuffer and uploads log files as zips. logPlot builds a Plot record
 * from the common params and three fields. sendPending and sendAll drive AlogBuffer,
 * AlogFileWriter and AlogUploader. uploadLogFile zips one file on a new thread, uploads it with
 * signed common params, and deletes the zip and the log only after success.
 */
package platform.offlinelog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import platform.http.CommonParamProvider;
import platform.http.HttpClient;
import platform.http.SignUtils;
import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;
import platform.offlinelog.internal.LogPayload;
import platform.offlinelog.internal.LogRecord;
import platform.offlinelog.internal.AlogBuffer;
import platform.offlinelog.internal.AlogFileWriter;
import platform.offlinelog.internal.AlogUploader;

/** 打点日志上传 */

public class PlotLogUploader {

    /**
     * Dereferenced without a null check in logPlot and uploadFile, so it must be set first.
     */
    private static CommonParamProvider paramProvider;
    private static LogCallback logCallback;

    public static void init(Context context) {
        AlogBuffer.setContext(context);
        AlogFileWriter.setContext(context);
    }

    public static void setParamProvider(CommonParamProvider paramProvider) {
        PlotLogUploader.paramProvider = paramProvider;
    }

    public static CommonParamProvider getParamProvider() {
        return paramProvider;
    }

    public static void setLogCallback(LogCallback callback) {
        PlotLogUploader.logCallback = callback;
    }

    public static LogCallback getLogCallback() {
        return PlotLogUploader.logCallback;
    }

    public static void logPlot(String novelId, String orderNum, String plot) {
        Map<String, String> common = new HashMap<>();
        paramProvider.fillParams(common);
        Map<String, String> param = new HashMap<>();
        param.put("novel_id", novelId);
        param.put("order_num", orderNum);
        param.put("plot", plot);
        // The event id is empty; the plot data lives only in the params.
        LogPayload payload = LogPayload.newEvent(common, "", param);
        String cuid = "";
        if (common.containsKey("cuid")) {
            cuid = common.get("cuid");
        }
        LogRecord record = new LogRecord(LogType.Plot, System.currentTimeMillis(),
            cuid, payload);
        AlogBuffer.getInstance().add(record);
    }

    private static File zipFile(File file) throws IOException {
        String name = file.getAbsolutePath();
        // Cuts the path at its last ".txt", so the path must contain it; for example, p.txt
        // becomes p.zip, overwriting any existing zip there.
        String zipName = name.substring(0, name.lastIndexOf(".txt")) + ".zip";
        File zipFile = new File(zipName);

        // Try-with-resources closes all three streams even if reading or writing throws; the
        // explicit closes below run only on success.
        try (FileInputStream bai = new FileInputStream(file);
             FileOutputStream bao = new FileOutputStream(zipFile);
             ZipOutputStream zo = new ZipOutputStream(bao)) {
            String zipEntryName = "android-" + UUID.randomUUID().toString() + ".txt";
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
            bao.close();
            bai.close();
        }
        return zipFile;
    }

    private static void uploadFile(String url, File file, ResponseCallback callBack) {
        long time = System.currentTimeMillis();
        Map<String, String> inlineParams = new HashMap<>();
        inlineParams.put("time", "" + time);
        // Common params are merged with time before signing, unlike EventLogUploader.
        getParamProvider().fillParams(inlineParams);
        inlineParams.put("sign", SignUtils.sign(inlineParams));
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("file", file);
        HttpClient.getInstance().upload(url,
            new HashMap<String, String>(), inlineParams,
            new HashMap<String, String>(), fileParams, callBack);
    }

    public static void sendPending() {
        AlogBuffer.getInstance().flushAndUpload();
    }

    public static void sendAll() {
        // Runs in this order: buffered records are flushed, then AlogFileWriter.rotateFile runs,
        // then AlogUploader sends its pending files.
        AlogBuffer.getInstance().flush();
        AlogFileWriter.getInstance().rotateFile();
        AlogUploader.getInstance().uploadPendingFiles();
    }

    public static void uploadLogFile(final String url, final File logFile) {
        // Starts a new thread per call rather than using LogExecutor; empty files are deleted
        // without an upload.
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
                            // Marks the error handled and keeps both files; the next call rezips
                            // the log over the same zip path.
                            param.setHandled(true);
                        }
                    });
                }
            }
        }.start();
    }

}
