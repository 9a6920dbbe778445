/*
 * Contract for a named predicate over MediaInfo, with a flag that says whether the filter applies.
 */
package platform.mediapicker.data.config;

import platform.mediapicker.data.bean.MediaInfo;

public interface MediaFilter {

    /**
     * 过滤器名称
     */
    String getName();

    /**
     * 过滤器条件
     */
    boolean accept(MediaInfo mediaInfo);

    /**
     * 是否需要过滤特定的文件列表
     */
    boolean isEnabled();
}
