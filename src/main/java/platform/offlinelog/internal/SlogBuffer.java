/*
 * Collects LogRecords in an in-memory queue and appends them in batches to the file held by
 * SlogFileWriter; only flushAndUpload goes on to ask SlogUploader whether that file has grown past
 * the size limit. Both SlogBuffer.setContext and SlogFileWriter.setContext must be called before
 * the first getInstance, because the constructor checks its own context and then rotates the file,
 * which reads the writer's context. The queue's own lock guards every access.
 */
package platform.offlinelog.internal;

import android.content.Context;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

public class SlogBuffer {

    /**
     * With 10, the tenth add writes all ten records to the file in one call.
     */
    public static final int flushThreshold = 10;

    private static SlogBuffer instance = null;

    private static Context appContext = null;
    public static void setContext(Context context) {
        appContext = context;
    }
    public static SlogBuffer getInstance() {
        if(instance == null) {
            synchronized (SlogBuffer.class) {
                if(instance == null) {
                    instance = new SlogBuffer();
                }
            }
        }
        return instance;
    }

    private final Queue<LogRecord> records;
    private final SlogFileWriter writer;

    private SlogBuffer() {
        if(appContext == null) {
            // Throwing leaves instance null, so a later getInstance call tries again once the
            // context has been set.
            throw new RuntimeException("Context not initialized");
        }
        records = new ArrayDeque<LogRecord>();
        writer = SlogFileWriter.getInstance();
        writer.rotateFile(); // rotate on creation
    }

    public void add(LogRecord record) {
        synchronized (records) {
            records.add(record);
            if(records.size() >= flushThreshold) {
                // Reaching the threshold only writes the batch; the size check and upload happen
                // only through flushAndUpload.
                flushPending(false);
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
            SlogUploader uploader = SlogUploader.getInstance();
            uploader.uploadIfOversized(writer.getCurrentFile());
        }
    }

}
