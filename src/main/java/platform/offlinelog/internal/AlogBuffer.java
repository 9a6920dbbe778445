/*
 * Collects LogRecords in an in-memory queue and appends them in batches to the file held by
 * AlogFileWriter, then may pass that file to AlogUploader once it has grown past the size limit.
 * Both AlogBuffer.setContext and AlogFileWriter.setContext must be called before the first
 * getInstance, because the constructor checks its own context and then rotates the file, which
 * reads the writer's context. The queue's own lock guards every access, so add, flush and
 * flushAndUpload run one at a time.
 */
package platform.offlinelog.internal;

import android.content.Context;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

public class AlogBuffer {

    /**
     * With 10, the tenth add writes all ten records in one call and, through flushPending(true),
     * may start an upload.
     */
    public static final int flushThreshold = 10;

    private static AlogBuffer instance = null;

    private static Context appContext = null;
    public static void setContext(Context context) {
        appContext = context;
    }
    public static AlogBuffer getInstance() {
        if(instance == null) {
            synchronized (AlogBuffer.class) {
                if(instance == null) {
                    instance = new AlogBuffer();
                }
            }
        }
        return instance;
    }

    private final Queue<LogRecord> records;
    private final AlogFileWriter writer;

    private AlogBuffer() {
        if(appContext == null) {
            // Throwing leaves instance null, so a later getInstance call tries again once the
            // context has been set.
            throw new RuntimeException("Context not initialized");
        }
        records = new ArrayDeque<LogRecord>();
        writer = AlogFileWriter.getInstance();
        writer.rotateFile(); // rotate on creation
    }

    public void add(LogRecord record) {
        synchronized (records) {
            records.add(record);
            if(records.size() >= flushThreshold) {
                flushPending(true);
            }
        }
    }

    public void flushAndUpload() {
        synchronized (records) {
            flushPending(true);
        }
    }

    public void flush() {
        synchronized (records) {
            flushPending(false);
        }
    }

    private void flushPending(boolean doUpload) {
        Log.i("OfflineLog--", "flushing");

        // The copy goes to the writer and the queue is cleared only after writeRecords returns;
        // the writer logs IO errors instead of throwing, so records whose write failed are cleared
        // as well.
        ArrayList<LogRecord> pending = new ArrayList<LogRecord>(this.records);
        writer.writeRecords(pending);
        records.clear();

        if(doUpload) {
            AlogUploader uploader = AlogUploader.getInstance();
            // The size check runs on the current file after this batch has been appended.
            uploader.uploadIfOversized(writer.getCurrentFile());
        }
    }

}
