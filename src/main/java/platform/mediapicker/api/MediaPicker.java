/*
 * Launches the picker screen for a result: with() binds the calling activity, config() stores the
 * settings, and start() publishes them to MediaPickerManager before starting MediaPickerActivity
 * with the same config as an extra.
 */
package platform.mediapicker.api;

import android.app.Activity;
import android.content.Intent;

import platform.mediapicker.core.MediaPickerManager;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.feature.main.container.MediaPickerActivity;

/**
 * 入口：MediaPicker.with(activity).config(config).start()，
 * 结果在 onActivityResult(102) 的 "EXTRA_picked_media_list" 里（ArrayList&lt;MediaInfo&gt;）
 */
public class MediaPicker {

    /**
     * The caller matches this code in onActivityResult to read the picked list.
     */
    public static final int REQUEST_CODE = 102;

    private final Activity activity;
    private MediaPickerConfig config;

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker with(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker config(MediaPickerConfig config) {
        this.config = config;
        return this;
    }

    public void start() {
        // Set before launching so the picker's pages can read the parts of the config that do not
        // travel in the intent; if config() was never called, null is stored and sent.
        MediaPickerManager.setConfig(config);
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra("EXTRA_media_picker_config", config);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
