/*
 * Supplies do-nothing defaults for the down, show-press, long-press and fling callbacks of
 * GestureDetector.OnGestureListener. Subclasses only override what they need, and must still
 * implement onScroll and onSingleTapUp because this class leaves them abstract.
 */
package cn.zalretro.adsuyi.swipe;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class GestureAdapter implements GestureDetector.OnGestureListener {

    /**
     * Notified when a tap occurs with the down MotionEvent
     * that triggered it. This will be triggered immediately for
     * every down event. All other events should be preceded by this.
     *
     * @param e The down motion event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Down events are left unconsumed; NoticeView ignores the detector's return value anyway
        // and consumes every event it gets.
        return false;
    }

    /**
     * The user has performed a down MotionEvent and not performed
     * a move or up yet. This event is commonly used to provide visual
     * feedback to the user to let them know that their action has been
     * recognized i.e. highlight an element.
     *
     * @param e The down motion event
     */
    @Override
    public void onShowPress(MotionEvent e) {}

    /**
     * Notified when a long press occurs with the initial on down {@link MotionEvent}
     * that triggered it.
     *
     * @param e The initial on down motion event that started the longpress.
     */
    @Override
    public void onLongPress(MotionEvent e) {}

    /**
     * Notified of a fling event when it occurs with the initial on down {@link MotionEvent}
     * and the matching up {@link MotionEvent}. The calculated velocity is supplied along
     * the x and y axis in pixels per second.
     *
     * @param e1 The first down motion event that started the fling.
     * @param e2 The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second
     *              along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second
     *              along the y axis.
     * @return true if the event is consumed, else false
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not handled, so swipe dismissal depends on how far the view was dragged, not
        // on velocity.
        return false;
    }
}
