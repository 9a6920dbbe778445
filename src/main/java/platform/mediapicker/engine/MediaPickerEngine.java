/*
 * Eager singleton for the camera router, plus a static image-loader lookup: the current session
 * config's loader wins, otherwise one shared GlideImageLoader is created on first use and reused.
 */
package platform.mediapicker.engine;

import platform.mediapicker.core.MediaPickerManager;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.feature.imageloader.GlideImageLoader;
import platform.mediapicker.listener.ImageLoader;

/**
 * 宿主可替换的部件：图片加载器（取当前配置的，没有时用 Glide）与录像页面（没有时用系统相机）
 */
public class MediaPickerEngine {

    private static final MediaPickerEngine instance = new MediaPickerEngine();
    private static ImageLoader defaultLoader;

    /**
     * Null until setCameraRouter is called; it lives on the singleton, so it outlasts single
     * picking sessions.
     */
    private CameraRouter cameraRouter;

    public static MediaPickerEngine getInstance() {
        return instance;
    }

    public static ImageLoader getImageLoader() {
        MediaPickerConfig config = MediaPickerManager.getConfig();
        if (config != null && config.getImageLoader() != null) {
            return config.getImageLoader();
        }
        // Created lazily and cached, so every call without a configured loader returns the same
        // instance.
        if (defaultLoader == null) {
            defaultLoader = new GlideImageLoader();
        }
        return defaultLoader;
    }

    public CameraRouter getCameraRouter() {
        return cameraRouter;
    }

    public void setCameraRouter(CameraRouter cameraRouter) {
        this.cameraRouter = cameraRouter;
    }
}
