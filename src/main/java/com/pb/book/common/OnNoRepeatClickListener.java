/*
 * Base click listener that throws away taps arriving less than 500 ms after the last handled tap
 * and passes the others to onNoRepeatClick.
 */
package com.pb.book.common;

import android.view.View;

/**
 * lastClickTime starts at construction time, so taps in the first 500 ms after the listener is
 * created are also dropped. If the system clock moves backwards, the interval goes negative and
 * taps are dropped until 500 ms after the stored time.
 */
public abstract class OnNoRepeatClickListener implements View.OnClickListener {

    /**
     * 两次点击按钮之间的点击间隔不能少于500毫秒
     */
    private static final int MIN_CLICK_INTERVAL = 500;

    /**
     * 最后一次点击的时间
     */
    private long lastClickTime = System.currentTimeMillis();

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (timeInterval < MIN_CLICK_INTERVAL) {
            return;
        }
        onNoRepeatClick(v);
        // Stamped after the handler returns and only for handled taps, so dropped taps never push
        // the window out. For example, created at 1000, a tap at 1300 is dropped, and a tap at
        // 1600 runs and resets the time.
        lastClickTime = System.currentTimeMillis();
    }


    /**
     * 单击回调
     */

    public abstract void onNoRepeatClick(View v);

}
