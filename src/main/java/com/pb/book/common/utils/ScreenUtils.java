/*
 * Converts between dp and pixels using the display density, and caches the screen size in static
 * fields.
 */
package com.pb.book.common.utils;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils {

    static int screenWidth, screenHeight;

    public static int dipToPx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28 px. The
        // reverse gives 28 / 2.75 + 0.5 = 10.68, which the cast turns into 10.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        // Both sizes are read together the first time either is zero and then reused, so later
        // display changes are not picked up by either getter.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenWidth;
    }
}
