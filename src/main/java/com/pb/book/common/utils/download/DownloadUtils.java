/*
 * Downloads a URL with OkHttp on its own background thread and reports progress through a
 * DownloadListener. Data is streamed into a ".tmp" sibling, which is renamed over the target only
 * when the body is complete. Every failure path deletes the partial file and ends with onFail, and
 * success ends with onSuccess, so each started download ends in exactly one of the two.
 */
package com.pb.book.common.utils.download;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP into a directory, under the name given by getFileName(url).
 */
public class DownloadUtils {
    /**
     * One client is shared by all downloads so that they use the same connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** The last path segment of url (without query or fragment). */
    public static String getFileName(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Starts downloading url into dir/getFileName(url) in the background. The data goes to a
     * ".tmp" file first, which is renamed when complete.
     */
    public static void download(String url, String dir, final DownloadListener listener) {
        final File directory = new File(dir);
        final String fileName = getFileName(url);
        // An empty name, as for an input of "" or "/", would make the target the directory itself.
        if (TextUtils.isEmpty(fileName)) {
            listener.onFail();
            return;
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for strings that are not http or
            // https URLs; this becomes an immediate onFail on the caller's thread.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFail();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(directory, fileName);
                File temp = new File(directory, fileName + ".tmp");
                // Starts false, so each early return below lands in finally as a failure, with the
                // temp file deleted and onFail called.
                boolean ok = false;
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        return;
                    }
                    if (!directory.isDirectory() && !directory.mkdirs()) {
                        return;
                    }
                    long total = body.contentLength();
                    listener.onStart(total);
                    long startTime = System.currentTimeMillis();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            // The elapsed time is at least 1 ms to avoid dividing by zero.
                            // Example: 8192 bytes after 4 ms gives 8192 × 1000 / 4 = 2,048,000
                            // bytes per second.
                            long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                            float progress = total > 0 ? (float) current / total : 0f;
                            listener.onProgress(current, total, progress, current * 1000f / elapsed);
                        }
                    }
                    // With a known length, a short body counts as a failure. With an unknown
                    // length (-1), any body that reaches end of stream is accepted.
                    if (total > 0 && current != total) {
                        return;
                    }
                    // The old target is removed first because renameTo may fail when the
                    // destination exists.
                    target.delete();
                    ok = temp.renameTo(target);
                } catch (IOException e) {
                    ok = false;
                } finally {
                    // Closing the response releases the connection whether the download succeeded
                    // or not.
                    response.close();
                    if (ok) {
                        listener.onSuccess();
                    } else {
                        temp.delete();
                        listener.onFail();
                    }
                }
            }
        });
    }
}
