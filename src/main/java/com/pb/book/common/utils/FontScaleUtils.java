/*
 * Derives an adjusted font scale and builds contexts or resources that use a given scale; a value
 * from getScaledFontScale can be passed to the other two methods.
 */
package com.pb.book.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 字体相关工具类
 */
public class FontScaleUtils {
    /**
     * 超过 1.1、1.2、1.3 档位的字体缩放，超出部分只按十分之一计入
     */
    public static float getScaledFontScale(Resources r) {
        float oldFontScale = r.getConfiguration().fontScale;
        float fontScale = oldFontScale;
        if (oldFontScale >= 1.3f) {
            // Only the part above the highest reached step counts, at one tenth: 1.5 gives 1.3 +
            // 0.1 × 0.2 = 1.32, 1.25 gives 1.205, and anything below 1.1 is returned unchanged.
            fontScale = 1.3f + 0.1f * (fontScale - 1.3f);
        } else if (oldFontScale >= 1.2) {
            fontScale = 1.2f + 0.1f * (fontScale - 1.2f);
        } else if (oldFontScale >= 1.1) {
            fontScale = 1.1f + 0.1f * (fontScale - 1.1f);
        }

        return fontScale;
    }

    /**
     * 根据配置上下文，创建字体缩放的上下文
     */
    public static Context createFontScaledContext(Context context, float fontScale) {
        // Copying the configuration leaves the given context's own resources untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = fontScale;
        return context.createConfigurationContext(config);
    }

    /**
     * 取得字体缩放后资源设置
     */
    public static Resources getFontScaledResources(Context context, Resources oldResource, float fontScale) {
        Configuration config = new Configuration(oldResource.getConfiguration());
        // An equal scale returns the same Resources object without creating a new context.
        if (config.fontScale == fontScale) {
            return oldResource;
        }

        config.fontScale = fontScale;
        return context.createConfigurationContext(config).getResources();
    }
}
