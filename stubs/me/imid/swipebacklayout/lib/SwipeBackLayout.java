// Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not on Maven Central): a drag that starts
// at the left edge of the screen moves the page with the finger; let go past a third of the width
// (or with a quick flick) and the activity finishes, else the page slides back.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The library's SwipeBackLayout is a FrameLayout attached to the activity's decor view that draws
 * an edge shadow and scrim; this stub is a plain object that moves the decor's first child and
 * draws nothing.
 */
public class SwipeBackLayout {
    private static final int DEFAULT_EDGE_SIZE_DP = 20;
    private static final float FINISH_FRACTION = 1 / 3f;

    private final Activity activity;
    private boolean enabled = true;
    private int edgeSize;
    private int touchSlop;
    private int minFlingVelocity;
    private float slope = 1f;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Activity activity) {
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        edgeSize = (int) (DEFAULT_EDGE_SIZE_DP * density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /** Higher sensitivity (0..1) starts the drag after a shorter move. */
    public void setSensitivity(Context context, float sensitivity) {
        float s = Math.max(0f, Math.min(1f, sensitivity));
        touchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * (1 / Math.max(s, 0.01f)));
    }

    /** Largest vertical-to-horizontal ratio of a move that still counts as a swipe back. */
    public void setSlope(float slope) {
        this.slope = slope;
    }

    private View page() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
    }

    /**
     * Called with every touch of the activity; true when the touch belongs to a swipe back and
     * must not reach the page.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return false;
        }
        View page = page();
        if (page == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = ev.getX() <= edgeSize;
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                if (tracking) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                if (!dragging) {
                    if (dx > touchSlop && dy <= dx * slope) {
                        dragging = true;
                        return true;
                    }
                    if (dy > touchSlop) {
                        tracking = false;
                    }
                    return false;
                }
                page.setTranslationX(Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (wasDragging) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    boolean fling = velocityTracker.getXVelocity() > minFlingVelocity;
                    boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (fling || page.getTranslationX() > page.getWidth() * FINISH_FRACTION);
                    slideTo(page, finish ? page.getWidth() : 0, finish);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                tracking = false;
                dragging = false;
                return wasDragging;
            default:
                return dragging;
        }
    }

    private void slideTo(View page, float x, final boolean finish) {
        page.animate().translationX(x).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (finish) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }
}
