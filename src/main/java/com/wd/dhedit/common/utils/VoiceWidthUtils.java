/*
 * Maps duration linearly from min to max width. With min 135 and max 540 pixels, 30 seconds gives
 * 135 + 405*29/59 = 334, and 0 seconds counts as 1.
 */
package com.wd.dhedit.common.utils;

import android.content.Context;

import com.pb.book.common.utils.ScreenUtils;

/**
 * 语音气泡的宽度：1 秒 45dp，随时长变长，60 秒及以上为屏幕宽度的一半
 */
public class VoiceWidthUtils {

    private static final int MAX_SECONDS = 60;

    public static int getBubbleWidth(int seconds, Context context) {
        int min = ScreenUtils.dipToPx(context, 45f);
        int max = Math.max(min, ScreenUtils.getScreenWidth(context) / 2);
        int clamped = Math.max(1, Math.min(seconds, MAX_SECONDS));
        return min + (max - min) * (clamped - 1) / (MAX_SECONDS - 1);
    }
}
