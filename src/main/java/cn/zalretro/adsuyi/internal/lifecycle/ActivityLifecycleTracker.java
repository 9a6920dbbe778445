/*
 * One shared tracker hooks into the Application and passes each activity's resume, pause and
 * destroy on to every listener added here. register is synchronized and guarded by a flag, so
 * calling it once per binder still attaches the callbacks to the Application only once. Listeners
 * sit in a copy-on-write list, so a listener can remove itself during a dispatch without breaking
 * the loop over the others.
 */
package cn.zalretro.adsuyi.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches every activity of the app (registered once on the Application) and passes resume, pause
 * and destroy on to the listeners added here.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Each listener gets the events of every activity in the app, not only the one it was added
     * for, so it has to check which activity is reported.
     */
    public interface Listener {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    private static final ActivityLifecycleTracker instance = new ActivityLifecycleTracker();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static ActivityLifecycleTracker getInstance() {
        return instance;
    }

    /**
     * Only the first call attaches; later calls return at once, even if they pass a different
     * Application.
     */
    public synchronized void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /**
     * The list allows duplicates, so adding the same listener twice delivers each event to it
     * twice; remove takes away one occurrence.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Listener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Listener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Listener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    /**
     * Created, started, stopped and save-state events are not passed on.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
