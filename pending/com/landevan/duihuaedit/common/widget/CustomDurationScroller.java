/*
 * Stretches or shrinks the duration of every scroll started through the five-argument startScroll
 * by a settable factor that defaults to 1.
 */
package com.landevan.duihuaedit.common.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller {
    private double durationScale = 1;
    public CustomDurationScroller(Context context) {
        super(context);
    }

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        durationScale = scale;
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated to int, so 250 ms at scale 2.5 lasts 625 ms, and scale
        // 0 gives a zero duration.
        super.startScroll(startX, startY, dx, dy, (int)(duration * durationScale));
    }
}
