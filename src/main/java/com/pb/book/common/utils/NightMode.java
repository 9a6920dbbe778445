/*
 * Keeps the reader night-mode switch in a static flag backed by SharedPrefs. It applies the switch
 * by recoloring the overlayView of every MGBaseActivity in ActivityStack. setEnabled saves the
 * change, recolors the open screens, then posts a NightModeChangeEvent on the default EventBus.
 */
package com.pb.book.common.utils;

import android.app.Activity;

import com.pb.book.R;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.uibase.MGBaseActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

public class NightMode {
    /**
     * Read once when the class loads, so SharedPrefs and its Application instance must be
     * available at that moment.
     */
    private static boolean enabled = SharedPrefs.getBoolean2("READER_NIGHT_MODE", false);

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        // Setting the current value does nothing: no write, no recolor and no event.
        if (NightMode.enabled == enabled) return;
        NightMode.enabled = enabled;
        SharedPrefs.putBoolean("READER_NIGHT_MODE", enabled);
        applyOverlay(enabled);
        EventBus.getDefault().post(new NightModeChangeEvent(enabled));
    }

    public static void applyOverlay(boolean enabled) {
        if (enabled) {
            showOverlay();
        } else {
            clearOverlay();
        }
    }

    // 清除蒙版
    private static void clearOverlay() {
        List<Activity> list = ActivityStack.getActivities();
        for (Activity item : list) {
            if (!(item instanceof MGBaseActivity)) continue;
            ((MGBaseActivity) item).overlayView.setBackgroundColor(item.getResources().getColor(R.color.t_00000000));
        }
    }

    // 展示蒙版
    private static void showOverlay() {
        List<Activity> list = ActivityStack.getActivities();
        for (Activity item : list) {
            if (!(item instanceof MGBaseActivity))
                continue;
            ((MGBaseActivity) item).overlayView.setBackgroundColor(item.getResources().getColor(R.color.t_66000000));
        }
    }

    /**
     * Reapplies the stored state to every activity now in the stack, including any opened since
     * the last change.
     */
    public static void refreshOverlay() {
        applyOverlay(enabled);
    }
}
