/*
 * Installs a process-wide uncaught-exception handler that turns a crash into a Crash record and
 * writes it straight to the log file. install keeps the handler that was set before. On a crash,
 * collectCrashInfo builds the info map and EventLogUploader's param provider supplies the common
 * fields and the cuid. After that the saved handler runs and the process is killed.
 */
package platform.offlinelog;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import platform.http.CommonParamProvider;
import platform.offlinelog.internal.LogFileWriter;
import platform.offlinelog.internal.LogPayload;
import platform.offlinelog.internal.LogRecord;

/** uncaughtException异常捕获 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String LINE_SEPARATOR = "\r\n";
    private static final String TAG = "CrashHandler";
    Context context;
    /**
     * Static, so installing again replaces it with whatever handler is current at that moment.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    public static void install(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }

    private CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Taken once, so the record's timestamp and the formatted crash_time in the info map name
        // the same instant.
        long crashTime = System.currentTimeMillis();
        try {
            Map<String, String> crashInfo = new HashMap<>();
            collectCrashInfo(crashInfo, crashTime, thread, ex);

            // EventLogUploader.setParamProvider must have run first; with a null provider,
            // fillParams throws, the catch below swallows it, and no crash record is written.
            CommonParamProvider provider = EventLogUploader.getParamProvider();
            Map<String, String> common = new HashMap<>();
            provider.fillParams(common);
            String cuid = "";
            if (common.containsKey("cuid")) {
                cuid = common.get("cuid");
            }
            LogPayload payload = LogPayload.newCrash(common, ex.getClass().getName(), crashInfo);
            LogRecord record = new LogRecord(LogType.Crash, crashTime, cuid, payload);
            LogFileWriter writer = LogFileWriter.getInstance();
            // Goes to the file writer directly, rather than through LogBuffer as events do, before
            // the process ends.
            writer.writeRecords(Collections.singletonList(record));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 写完日志后再交给原来的默认处理器
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
            Process.killProcess(Process.myPid());
        }
    }

    private void collectCrashInfo(Map<String, String> info, long crashTime, Thread thread, Throwable ex) {
        // 异常名称
        String exceptionName = ex.getClass().getSimpleName();
        String exceptionMessage = ex.getMessage();
        // 崩溃时间
        Date date = new Date(crashTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String crashValue = format.format(date);

        info.put("exception_name", exceptionName);
        // getMessage may be null, and the null is stored as the value.
        info.put("exception_message", exceptionMessage);
        info.put("crash_in_page", "");
        info.put("crash_time", crashValue);

        Log.e(TAG, exceptionName + LINE_SEPARATOR + exceptionMessage);
        // 堆栈信息
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String stackTrace = sw.toString();
        info.put("stack_trace", stackTrace);
        Log.e(TAG, stackTrace);
    }
}
