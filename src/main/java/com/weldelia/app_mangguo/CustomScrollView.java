/*
 * ScrollView that lets its children take gestures that have moved more sideways than vertically.
 */
package com.weldelia.app_mangguo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {


    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart on every press, so each gesture is judged only on its own
                // movement.
                totalDeltaY = 0;
                totalDeltaX = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Absolute deltas are summed, so back-and-forth motion counts; for example, moves
                // of 10 px across and 4 px down leave 10 against 4, and the event is not
                // intercepted.
                totalDeltaX += Math.abs(x - lastX);
                totalDeltaY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;

                // 横向滑动为主时不拦截，交给子View处理
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
        }
        // 在此处继续处理ScrollView的滚动逻辑
        return super.onInterceptTouchEvent(ev);
    }
}
