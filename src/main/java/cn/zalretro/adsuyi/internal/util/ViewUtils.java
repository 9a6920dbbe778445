package cn.zalretro.adsuyi.internal.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    /**
     * Taps the middle of the view: a touch down and up, as a finger would, so that the view's own
     * touch handling and click listener both run.
     */
    public static void click(View view) {
        if (view == null) {
            return;
        }
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
