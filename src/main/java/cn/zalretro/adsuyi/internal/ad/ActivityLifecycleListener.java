/*
 * Relays activity lifecycle events to the adapter held by an AdapterLifecycleBinder, matching the
 * activity by identity; resume and pause go to the adapter, and destruction of the bound activity
 * releases the binder.
 */
package cn.zalretro.adsuyi.internal.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterDestroyLoader;
import cn.zalretro.adsuyi.internal.lifecycle.ActivityLifecycleTracker;

class ActivityLifecycleListener implements ActivityLifecycleTracker.Listener {

    final AdapterLifecycleBinder holder;

    ActivityLifecycleListener(AdapterLifecycleBinder holder) {
        this.holder = holder;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (holder.adapter != null && holder.activity == activity) {
            holder.adapter.onResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (holder.adapter != null && holder.activity == activity) {
            holder.adapter.onPaused();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This check compares activities, so only the bound activity reaches onDestroy of an
        // adapter implementing ADSuyiAdapterDestroyLoader; it runs before release clears
        // holder.adapter.
        if (holder.activity == activity && holder.adapter != null
                && holder.adapter instanceof ADSuyiAdapterDestroyLoader) {
            ((ADSuyiAdapterDestroyLoader) holder.adapter).onDestroy();
        }
        if (holder.activity == activity) {
            holder.release();
        }
    }
}
