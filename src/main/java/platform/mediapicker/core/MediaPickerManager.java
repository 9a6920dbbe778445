/*
 * Holds the config of the current picking session in a static field, set by MediaPicker.start and
 * readable from anywhere in the picker; it stays until the next setConfig replaces it.
 */
package platform.mediapicker.core;

import platform.mediapicker.data.config.MediaFilter;
import platform.mediapicker.data.config.MediaPickerConfig;

/**
 * 保存当前这次选择的配置（含不随 Parcel 传递的图片加载器和过滤器）
 */
public class MediaPickerManager {

    private static MediaPickerConfig config;

    public static void setConfig(MediaPickerConfig pickerConfig) {
        config = pickerConfig;
    }

    public static MediaPickerConfig getConfig() {
        return config;
    }

    public static MediaFilter getFilter() {
        return config == null ? null : config.getFilter();
    }
}
