/*
 * Turns detector callbacks into NoticeView actions: scroll distances drag the view through moveBy,
 * and a single tap records the tap point and hides the view.
 */
package cn.zalretro.adsuyi.swipe;

import android.view.MotionEvent;

class SwipeGestureListener extends GestureAdapter {
    final NoticeView owner;

    SwipeGestureListener(final NoticeView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float x, final float y) {
        // Deltas are measured from the original down event, not the previous move, and the cast to
        // int truncates toward zero.
        int diffX = (int) (e2.getX() - e1.getX());
        int diffY = (int) (e2.getY() - e1.getY());
        owner.moveBy(diffX, diffY);
        return false;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        owner.clickX = e.getX();
        owner.clickY = e.getY();
        // A plain tap reports isClicked false, which sets it apart from the short drag that ends
        // in hide(true).
        owner.hide(false);
        return true;
    }
}
