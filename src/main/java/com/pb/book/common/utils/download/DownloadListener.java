package com.pb.book.common.utils.download;

/**
 * Progress of a DownloadUtils.download call. The callbacks run on the download thread.
 */
public interface DownloadListener {
    /** The server answered; total is the size in bytes, -1 when unknown. */
    void onStart(long total);

    /**
     * @param current  bytes received so far
     * @param total    size in bytes, -1 when unknown
     * @param progress current / total (0..1), 0 when the size is unknown
     * @param speed    bytes per second since the start
     */
    void onProgress(long current, long total, float progress, float speed);

    /** The whole file is in place. */
    void onSuccess();

    /** The download failed; nothing is left in the target directory. */
    void onFail();
}
