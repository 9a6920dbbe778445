/*
 * Owns the file that slog records are appended to, inside an "slogs" folder in the app's private
 * files directory. rotateFile only picks a new path named from the current time in milliseconds,
 * and the file itself appears when writeRecords first opens it for appending. Both methods are
 * synchronized on the single instance, so a rotation cannot fall in the middle of a batch.
 * setContext must be called before getLogDir runs, or getFilesDir is called on null.
 */
package platform.offlinelog.internal;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SlogFileWriter {

    private static SlogFileWriter instance = null;

    public final static String typePrefix = "slog";

    /**
     * Null until the first rotateFile; SlogBuffer rotates when it is created, and writeRecords
     * rotates here if the field is still null.
     */
    private File currentFile = null;

    private String filePrefix = typePrefix;

    private SlogFileWriter(){

    }

    private static Context appContext = null;
    public static void setContext(Context ctx) {
        appContext = ctx;
    }
    public static SlogFileWriter getInstance() {
        if(instance == null) {
            synchronized (SlogFileWriter.class) {
                if(instance == null) {
                    instance = new SlogFileWriter();
                }
            }
        }
        return instance;
    }

    public File getLogDir() {
        File baseDir = appContext.getFilesDir();
        File logDir = new File(baseDir, "slogs");
        // The result of mkdirs is ignored, so an existing folder is fine and this runs on every
        // rotation and listing.
        logDir.mkdirs();
        return logDir;
    }

    public File getCurrentFile() {
        return this.currentFile;
    }

    public synchronized void rotateFile() {
        String timestamp = System.currentTimeMillis() + "";
        File logDirectory = this.getLogDir();
        // Gives names of the form slog-<milliseconds>.txt; two rotations in the same millisecond
        // produce the same path, so later writes append to that file.
        this.currentFile = new File(logDirectory, filePrefix + "-" + timestamp + ".txt");
    }

    public synchronized void writeRecords(Iterable<LogRecord> records) {
        if(this.currentFile == null) {
            this.rotateFile();
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // true opens the file in append mode, so each batch is added at the end and an
            // existing file is never truncated.
            fos = new FileOutputStream(this.currentFile, true);
            bos = new BufferedOutputStream(fos);

            for(LogRecord record : records) {
                final String line = record.toLogLine();
                // toLogLine already ends each line with a newline, so nothing is added between
                // records.
                bos.write(line.getBytes("UTF-8"));
            }
            bos.flush();
        } catch (IOException e) {
            Log.e("SlogFileWriter", "Failed to write log records to " + this.currentFile, e);
            return;
        } finally {
            if(bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    // cannot handle here
                }
            }
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // cannot handle here
                }
            }
        }
    }

}
