package cn.zalretro.adsuyi.internal.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * A flag that turns itself back on: update(false) switches it off and schedules a ResetTask that
 * switches it on again after the given delay (one pending reset at a time).
 */
class StateController {

    boolean pending;

    private boolean state = true;
    private final long resetDelayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());

    StateController(long resetDelayMillis) {
        this.resetDelayMillis = resetDelayMillis;
    }

    void update(boolean value) {
        state = value;
        if (!value && !pending) {
            pending = true;
            handler.postDelayed(new ResetTask(this), resetDelayMillis);
        }
    }

    boolean get() {
        return state;
    }
}
