/*
 * Callback that hands loaded download info back to its caller.
 */
package com.pb.book.noveldownload.callback;

import com.pb.book.noveldownload.model.DownloadInfo;

public interface DownloadInfoCallback {
    void onDownloadInfoLoaded(DownloadInfo downloadInfo);
}
