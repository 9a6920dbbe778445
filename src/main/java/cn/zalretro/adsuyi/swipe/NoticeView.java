/*
 * A draggable notice container that dismisses itself with an animation when swiped left, right or
 * up far enough, or on its own ten seconds after being attached. Touches pass through onTouchEvent
 * into a GestureDetector, whose SwipeGestureListener calls moveBy to lock a direction and drag the
 * view, or calls hide on a tap. When the finger lifts, finishSwipe chooses between a dismiss
 * animation and hide(true). AutoDismissTask, posted on a main-thread handler, runs the same path
 * with the upward direction forced. release, which also runs on detach, drops the detector,
 * handler and animator, so later touches and timers do nothing.
 */
package cn.zalretro.adsuyi.swipe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zalretro.adsuyi.ad.data.IBaseRelease;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNoticeListener;

public abstract class NoticeView extends RelativeLayout implements IBaseRelease {
    private GestureDetector gestureDetector;
    private float startX, startY;
    private boolean isSwiping;
    // Marks the origin position as not yet recorded
    private static final float NOT_SET = -727272.0F;
    private float originX = NOT_SET;
    private float originY = NOT_SET;
    /**
     * Locked by the first decisive moveBy of a gesture and reset to none after each lift, so one
     * drag moves along a single axis.
     */
    private int swipeDirection = 0;
    private static final int DIRECTION_TYPE_NONE = 0;
    private static final int DIRECTION_TYPE_LEFT = 1;
    private static final int DIRECTION_TYPE_RIGHT = 2;
    private static final int DIRECTION_TYPE_UP = 3;
    /**
     * Runs on the main looper; release sets it to null, which makes later schedule and cancel
     * calls no-ops.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final long AUTO_DISMISS_DELAYED = 10 * 1000;
    private ObjectAnimator animator;
    /**
     * Set by a tap or by the final up or cancel event, then read by the subclass through the
     * getters.
     */
    float clickX, clickY;
    private int measuredWidth, measuredHeight;
    boolean touchEnabled = true;
    /**
     * Cap applied to the measured width in onMeasure.
     */
    int maxSize;

    public abstract ADSuyiNoticeListener getNotificationListener();

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupGestureDetector(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // On a 1080x1920 display this gives 1920 * 2 / 3 = 1280 pixels.
        maxSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels) * 2 / 3;
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts the countdown; a touch down cancels it and a lift with no locked
        // direction starts it again.
        scheduleAutoDismiss();
    }

    private void recordTouchDown() {
        startX = getX();
        startY = getY();
        // The origin is recorded only once, on the first touch down or auto-dismiss; later downs
        // update only the start position of the current drag.
        if (originX == NOT_SET && originY == NOT_SET) {
            originX = startX;
            originY = startY;
        }
    }

    private void setupGestureDetector(final Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        // Events are swallowed unprocessed while a dismiss is under way, while touch is disabled,
        // for extra-pointer and scroll actions, and after release has cleared the detector.
        if (isSwiping || !touchEnabled
                || MotionEvent.ACTION_POINTER_DOWN == action
                || MotionEvent.ACTION_POINTER_UP == action
                || MotionEvent.ACTION_POINTER_INDEX_MASK == action
                || MotionEvent.ACTION_SCROLL == action
                || gestureDetector == null) {
            return true;
        }

        if (MotionEvent.ACTION_DOWN == action) {
            recordTouchDown();
            cancelScheduled();
        }

        gestureDetector.onTouchEvent(event);

        if (!isSwiping && (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action)) {
            clickX = event.getX();
            clickY = event.getY();
            // After a tap, hide has already released the handler, so the rescheduling inside
            // finishSwipe does nothing.
            finishSwipe(false);
            swipeDirection = DIRECTION_TYPE_NONE;
        }
        return true;
    }

    private void scheduleAutoDismiss() {
        if (handler != null) {
            cancelScheduled();
            handler.postDelayed(new AutoDismissTask(this), AUTO_DISMISS_DELAYED);
        }
    }

    private void cancelScheduled() {
        if (handler != null) {
            // Passing null removes every callback and message on this handler, not only
            // AutoDismissTask.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Notifies the listener's onClick, then hides and releases the view; isClicked is false for a
     * tap and true for a drag that was too short.
     */
    final void hide(final boolean isClicked) {
        if (getNotificationListener() != null) {
            getNotificationListener().onClick(isClicked);
        }
        setVisibility(GONE);
        release();
    }

    /**
     * Forcing the upward direction and passing true to finishSwipe makes the dismiss happen
     * whatever the current offset is.
     */
    final void beginAutoDismiss() {
        swipeDirection = DIRECTION_TYPE_UP;
        cancelScheduled();
        recordTouchDown();
        finishSwipe(true);
    }

    @Override
    public void release() {
        gestureDetector = null;
        releaseHandler();
        cancelAnimator();
    }

    private void releaseHandler() {
        cancelScheduled();
        handler = null;
    }

    private void cancelAnimator() {
        if (animator != null) {
            try {
                animator.cancel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            animator = null;
        }
    }

    /**
     * Touch stays disabled for the 150 ms animation until DismissAnimatorListener turns it back
     * on.
     */
    private void startDismissAnimation(boolean isAutoDismiss) {
        if (animator != null) {
            try {
                touchEnabled = false;
                animator.setDuration(150);
                animator.start();
                animator.addListener(new DismissAnimatorListener(this, isAutoDismiss));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no locked direction, nothing moved, so the timer is simply restarted.
     */
    private void finishSwipe(final boolean triggeredByAutoSwipe) {
        if (swipeDirection == DIRECTION_TYPE_NONE) {
            scheduleAutoDismiss();
            return;
        }
        cancelAnimator();
        if (DIRECTION_TYPE_LEFT == swipeDirection) {
            float x = getX() - startX;
            float offset = Math.abs(x);
            // With measuredWidth 600, a 320-pixel drag reaches the 300 threshold and animates
            // away, while a 250-pixel drag falls through to hide(true).
            isSwiping = triggeredByAutoSwipe || offset >= measuredWidth / 2.0F;
            if (isSwiping) {
                animator = ObjectAnimator.ofFloat(this, "translationX", x - originX - measuredWidth);
            }
        } else if (DIRECTION_TYPE_RIGHT == swipeDirection) {
            float x = getX() - startX;
            float offset = Math.abs(x);
            isSwiping = triggeredByAutoSwipe || offset >= measuredWidth / 2.0F;
            if (isSwiping) {
                ViewGroup parent = (ViewGroup) getParent();
                // The end value lies past the parent's right edge, or past the display width when
                // the view has no parent.
                int width = parent == null ? getResources().getDisplayMetrics().widthPixels : parent.getWidth();
                animator = ObjectAnimator.ofFloat(this, "translationX", x, width - originX + measuredWidth);
            }
        } else if (DIRECTION_TYPE_UP == swipeDirection) {
            float y = getY() - startY;
            float offset = Math.abs(y);
            isSwiping = triggeredByAutoSwipe || offset >= measuredHeight / 2.0F;
            if (isSwiping) {
                float endY = isSwiping ? -originY - measuredHeight : 0;
                animator = ObjectAnimator.ofFloat(this, "translationY", y, endY);
            }
        }

        if (isSwiping && animator != null) {
            startDismissAnimation(triggeredByAutoSwipe);
        } else {
            // A drag shorter than half the view's size, or a branch that created no animator, is
            // reported as a click.
            hide(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, so
        // an unspecified width ends up capped at 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // A width of 1440 offered under a 1280 maxSize becomes exactly 1280; the height spec is
        // passed through unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(maxSize, getMeasuredWidth()), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    final void moveBy(int dx, int dy) {
        if (swipeDirection == DIRECTION_TYPE_NONE) {
            // dx 30, dy -10 locks right; dx 5, dy -20 locks up; dx 5, dy 20 locks nothing, and the
            // view does not move.
            if (Math.abs(dx) > Math.abs(dy)) {
                swipeDirection = dx > 0 ? DIRECTION_TYPE_RIGHT : DIRECTION_TYPE_LEFT;
            } else if (dy < 0) {
                swipeDirection = DIRECTION_TYPE_UP;
            }
        }

        if (swipeDirection != DIRECTION_TYPE_NONE) {
            if (DIRECTION_TYPE_LEFT == swipeDirection || DIRECTION_TYPE_RIGHT == swipeDirection) {
                dy = 0;
            } else if (DIRECTION_TYPE_UP == swipeDirection) {
                dx = 0;
            }

            setX(getX() + (dx));
            // Screen y grows downward, so taking the min keeps the view at or above its original
            // position.
            setY(Math.min(getY() + (dy), originY));
        }
    }
}
