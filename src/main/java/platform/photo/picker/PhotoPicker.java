/*
 * Launches the shared media picker for one image, then turns the returned result Intent into a
 * list of file paths for a callback.
 */
package platform.photo.picker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import platform.mediapicker.api.MediaPicker;
import platform.mediapicker.data.bean.MediaInfo;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.data.constants.MediaPickerType;

/**
 * 选一张照片：用 platform.mediapicker 的相册页面，结果在 onActivityResult 里交给 handleResult
 */
public class PhotoPicker {

    public interface Callback {
        void onResult(List<String> paths);
    }

    /**
     * Configures the image type and a single selection; the identifier passed to the builder is
     * the package name plus a fixed suffix.
     */
    public static void open(Activity activity) {
        MediaPicker.with(activity)
                .config(new MediaPickerConfig.MediaPickerConfigBuilder(activity.getPackageName() + ".fp")
                        .setType(MediaPickerType.TYPE_IMAGE)
                        .setMaxSelect(1)
                        .build())
                .start();
    }

    public static void handleResult(int requestCode, int resultCode, Intent data, Callback callback) {
        // Other request codes, a cancel or a missing Intent are ignored, so the callback is not
        // called.
        if (requestCode != MediaPicker.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<MediaInfo> mediaList = data.getParcelableArrayListExtra("EXTRA_picked_media_list");
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        List<String> paths = new ArrayList<>();
        // Items without a path are dropped; the callback fires only when at least one path
        // remains, so it never receives an empty list.
        for (MediaInfo info : mediaList) {
            if (info.getPath() != null) {
                paths.add(info.getPath());
            }
        }
        if (!paths.isEmpty() && callback != null) {
            callback.onResult(paths);
        }
    }
}
