/*
 * Tracks whether any activity of the app is visible by counting lifecycle start and stop callbacks
 * in static state, and reports each transition to a listener. registerLifecycle must run once with
 * the Application before isForeground means anything, because both read the same static counter.
 * Separate helpers ask the ActivityManager for the top task's package and for a foreground process
 * name.
 */
package com.pb.book.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class AppStateUtils {

    /**
     * Counts the activities that have passed onActivityStarted but not yet onActivityStopped. A
     * value above zero means at least one of them is visible.
     */
    private static int startedCount = 0;

    /**
     * Starts as true, so the first activity start after registration reports nothing. Only a
     * return from the background calls onToForeground.
     */
    private static boolean foreground = true;

    public static void registerLifecycle(final Application application, final ForegroundListener listener) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override
            public void onActivityDestroyed(Activity activity) {}
            @Override
            public void onActivityPaused(Activity activity) {}
            @Override
            public void onActivityResumed(Activity activity) {}
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityStarted(Activity activity) {
                // When switching screens, the incoming activity is started before the outgoing one
                // is stopped. The count goes from 1 to 2 and back to 1, so no background event
                // fires.
                startedCount++;
                if (!foreground) {
                    Log.d("PackageUtils", "start: to foreground");
                    foreground = true;
                    if (listener != null) {
                        listener.onToForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                boolean isForeground = isForeground(application);
                // Fires only on the true-to-false edge, so several stops in a row report the
                // background once.
                if (foreground && !isForeground) {
                    foreground = false;
                    if (listener != null) {
                        listener.onToBackground(activity);
                    }
                }
            }
        });
    }

    public static boolean isForeground(Context context) {
        return startedCount > 0;
    }

    public static String getTopPackageName(ActivityManager activityManager) {
        return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
    }

    /**
     * Returns the name of the first process that has foreground importance, reason code 0 and a
     * processState, read by reflection, equal to 2. It returns the empty string when no process
     * matches, when the list is null or when the field cannot be read.
     */
    public static String getForegroundProcessName(ActivityManager activityManager) {
        Field processStateField = null;
        try {
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception ignore) {}

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && processInfo.importanceReasonCode == 0) {
                    Integer processStat = null;
                    if (processStateField != null) {
                        try {
                            processStat = processStateField.getInt(processInfo);
                        } catch (Exception ignore) {}
                    }
                    if (processStat != null && processStat == 2) {
                        return processInfo.processName;
                    }
                }
            }
        }
        return "";
    }

    public interface ForegroundListener {
        void onToForeground(Activity activity);
        void onToBackground(Activity activity);
    }
}
