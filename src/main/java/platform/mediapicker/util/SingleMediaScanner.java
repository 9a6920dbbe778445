/*
 * Indexes one file in the media store. The constructor connects to the scanner service, the
 * connected callback requests a scan of the path, and the completion callback disconnects before
 * notifying the optional listener. Work starts on construction, so creating the object is all a
 * caller does.
 */
package platform.mediapicker.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 扫描单个文件以刷新媒体库
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private String path;
    private OnScanFinishedListener listener;

    public SingleMediaScanner(Context context, String filePath, OnScanFinishedListener listener) {
        this.listener = listener;
        path = filePath;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer it from the file extension.
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        // Disconnects first so the connection is released before the listener runs; a null
        // listener is skipped.
        connection.disconnect();
        if (listener != null) {
            listener.onScanFinished();
        }
    }

    public interface OnScanFinishedListener {
        void onScanFinished();
    }
}
