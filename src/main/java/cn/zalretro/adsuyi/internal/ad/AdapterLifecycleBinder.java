package cn.zalretro.adsuyi.internal.ad;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;
import cn.zalretro.adsuyi.internal.lifecycle.ActivityLifecycleTracker;

/**
 * Ties an ad adapter to the screen that shows it: resume and pause of the activity (or of the
 * host fragment) go to the adapter, and the adapter is released when the activity is destroyed
 * (or the fragment's view is).
 */
public class AdapterLifecycleBinder {

    ADSuyiAdapterLoader adapter;
    Activity activity;

    private ActivityLifecycleListener activityListener;
    private FragmentLifecycleListener fragmentListener;
    private FragmentManager fragmentManager;

    public AdapterLifecycleBinder(Activity activity, ADSuyiAdapterLoader adapter) {
        this.activity = activity;
        this.adapter = adapter;
        ActivityLifecycleTracker.getInstance().register(activity.getApplication());
        activityListener = new ActivityLifecycleListener(this);
        ActivityLifecycleTracker.getInstance().addListener(activityListener);
    }

    public AdapterLifecycleBinder(Fragment fragment, ADSuyiAdapterLoader adapter) {
        this.activity = fragment.getActivity();
        this.adapter = adapter;
        fragmentManager = fragment.getParentFragmentManager();
        fragmentListener = new FragmentLifecycleListener(this, fragment);
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentListener, false);
    }

    public void release() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (activityListener != null) {
            ActivityLifecycleTracker.getInstance().removeListener(activityListener);
            activityListener = null;
        }
        if (fragmentListener != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentListener);
            fragmentListener = null;
        }
        activity = null;
    }
}
