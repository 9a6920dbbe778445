/*
 * Filter with a null name that rejects every MediaInfo and reports itself as disabled.
 */
package platform.mediapicker.data.config;

import platform.mediapicker.data.bean.MediaInfo;

/**
 * 默认的媒体文件过滤器
 */
public class DefaultMediaFilter implements MediaFilter {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean accept(MediaInfo mediaInfo) {
        // Returns false for any input, including null.
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
