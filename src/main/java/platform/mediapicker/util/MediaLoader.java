/*
 * Reads one MediaStore collection and reports it through MediaLoadCallback: onStart with the row
 * count, onFound for each row whose MediaInfo has a path, then onLoadComplete, or onError if the
 * query or reading throws. The three public methods differ only in the collection and the column
 * used as bucket and album name. The query runs synchronously, so the caller waits until every row
 * is reported.
 */
package platform.mediapicker.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import platform.mediapicker.data.bean.MediaInfo;
import platform.mediapicker.data.constants.MediaPickerType;

/**
 * 从系统媒体库读取图片、音频、视频（新的在前），在调用线程上回调
 */
public class MediaLoader {

    public interface MediaLoadCallback {
        void onStart(int count);

        void onFound(int index, MediaInfo entry);

        void onLoadComplete();

        void onError();
    }

    public static void loadImages(Context context, MediaLoadCallback callback) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaPickerType.TYPE_IMAGE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, callback);
    }

    public static void loadAudios(Context context, MediaLoadCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaPickerType.TYPE_AUDIO,
                MediaStore.Audio.Media.ALBUM, callback);
    }

    public static void loadVideos(Context context, MediaLoadCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaPickerType.TYPE_VIDEO,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, callback);
    }

    private static void load(Context context, Uri contentUri, MediaPickerType type, String bucketColumn,
                             MediaLoadCallback callback) {
        // Column order is relied on below: 0 id, 1 path, 2 name, 3 MIME type, 4 size, 5 date
        // added, 6 bucket; only non-image queries add 7 duration.
        String[] projection = type == MediaPickerType.TYPE_IMAGE
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, bucketColumn}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, bucketColumn,
                MediaStore.Video.VideoColumns.DURATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            // no media provider: nothing to show
            callback.onStart(cursor == null ? 0 : cursor.getCount());
            // Counts only rows passed to onFound, so indexes stay contiguous when rows are
            // skipped, and the count given to onStart can exceed the last index plus one.
            int index = 0;
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String bucket = cursor.getString(6);
                // The same bucket value fills both bucket and album name; images get duration 0
                // since their projection has no column 7, and the uri is the collection URI with
                // the row id appended.
                MediaInfo info = new MediaInfo.MediaInfoBuilder()
                        .setMediaType(type)
                        .setPath(cursor.getString(1))
                        .setName(cursor.getString(2))
                        .setMimeType(cursor.getString(3))
                        .setSize(cursor.getLong(4))
                        .setDateAdded(cursor.getLong(5))
                        .setBucketName(bucket)
                        .setAlbumName(bucket)
                        .setDuration(projection.length > 7 ? cursor.getLong(7) : 0)
                        .setUri(ContentUris.withAppendedId(contentUri, id).toString())
                        .build();
                if (info.getPath() != null) {
                    callback.onFound(index++, info);
                }
            }
            callback.onLoadComplete();
        } catch (RuntimeException e) {
            // onStart may already have run, so a listener can see onStart then onError, with no
            // onLoadComplete.
            callback.onError();
        } finally {
            // Closed whether loading finished or failed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
