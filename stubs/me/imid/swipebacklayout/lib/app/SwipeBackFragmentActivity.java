// Stand-in for SwipeBackLayout's FragmentActivity base (me.imid.swipebacklayout, not on Maven
// Central): every touch first goes to the activity's SwipeBackLayout.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackFragmentActivity extends FragmentActivity {
    private SwipeBackLayout swipeBackLayout;
    private boolean swiping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * The library's activity base lets its attached layout intercept touches itself; this stub
     * instead routes every touch through the layout here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackLayout != null && swipeBackLayout.onTouchEvent(ev)) {
            if (!swiping) {
                // the page stops following this gesture
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                swiping = false;
            }
            return true;
        }
        swiping = false;
        return super.dispatchTouchEvent(ev);
    }
}
