/*
 * Keeps one static list of activities in push order, whose last entry is the top. Readers are
 * handed copies, so callers can finish activities while looping over them.
 */
package com.pb.book.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The app's live activities, oldest first; MGBaseActivity pushes itself when created and removes itself when destroyed. */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    public static void push(Activity activity) {
        // Removing first keeps each activity in the list at most once and moves an activity that
        // is pushed again to the top.
        activities.remove(activity);
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static List<Activity> getActivities() {
        // Returns a copy, so exitApp's loop is not disturbed when finishing an activity removes it
        // from the list.
        return new ArrayList<>(activities);
    }

    public static List<Activity> getActivities(Class<? extends Activity> type) {
        List<Activity> found = new ArrayList<>();
        for (Activity activity : activities) {
            if (type.isInstance(activity)) found.add(activity);
        }
        return found;
    }

    public static Activity getTopActivity() {
        // Returns null when no activity is in the list.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every activity, newest first. */
    public static void exitApp(Context context) {
        for (Activity activity : getActivities()) {
            activity.finish();
        }
        activities.clear();
    }
}
