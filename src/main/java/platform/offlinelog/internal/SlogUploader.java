/*
 * Hands finished slog files to the callback that ImpressLogUploader.getLogCallback returns: either
 * every leftover file in the log folder, or the current file once it is larger than the size
 * limit. Nothing is sent when the callback is null, and no file is deleted or moved here.
 */
package platform.offlinelog.internal;

import android.util.Log;

import java.io.File;

import platform.offlinelog.ImpressLogUploader;
import platform.offlinelog.LogCallback;

public class SlogUploader {

    /**
     * 300 * 1024 = 307200 bytes; a file must be strictly larger, so one of exactly 307200 bytes is
     * not uploaded.
     */
    public final static long MAX_FILE_SIZE = 300 * 1024;

    private static SlogUploader instance = null;

    private SlogUploader(){

    }

    public static SlogUploader getInstance() {
        if(instance == null) {
            synchronized (SlogFileWriter.class) {
                if(instance == null) {
                    instance = new SlogUploader();
                }
            }
        }
        return instance;
    }

    public void uploadPendingFiles() {
        File current = SlogFileWriter.getInstance().getCurrentFile();
        File logDir = SlogFileWriter.getInstance().getLogDir();
        String[] logFiles = logDir.list();

        if(logFiles == null) {
            return;
        }

        for(String filename : logFiles) {
            if(filename.endsWith(".txt")) {
                File f = new File(logDir, filename);
                // The current file is still being appended to and is skipped; if nothing has been
                // rotated yet, current is null and every .txt file passes.
                if(f.isFile() && !f.equals(current)) {
                    LogCallback callback = ImpressLogUploader.getLogCallback();
                    if(callback != null) callback.accept(f);
                }
            }
        }
    }

    public void uploadIfOversized(File file) {
        if(file!=null && file.isFile() && file.length() > MAX_FILE_SIZE) {
            this.triggerUpload(file);
        }
    }

    public void triggerUpload(File file) {
        if(file == null) {
            return;
        }
        // Rotating first sends later writes to a new file, so the file handed over gets no further
        // appends; when reached from SlogBuffer.flushAndUpload, this and the callback run while
        // the buffer's queue lock is held.
        SlogFileWriter.getInstance().rotateFile();
        Log.i("OfflineLog--", "triggerUpload");
        LogCallback callback = ImpressLogUploader.getLogCallback();
        if(callback != null) callback.accept(file);
    }

}
