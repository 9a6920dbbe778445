/*
 * Relays fragment lifecycle callbacks to an AdapterLifecycleBinder's adapter, filtered by identity
 * to the single host fragment given at construction.
 */
package cn.zalretro.adsuyi.internal.ad;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class FragmentLifecycleListener extends FragmentManager.FragmentLifecycleCallbacks {

    final AdapterLifecycleBinder owner;
    final Fragment hostFragment;

    FragmentLifecycleListener(AdapterLifecycleBinder owner, Fragment hostFragment) {
        this.owner = owner;
        this.hostFragment = hostFragment;
    }

    @Override
    public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
        // The adapter is read from the binder on each event and may be null; such events are
        // ignored.
        if (owner.adapter != null && hostFragment == fragment) {
            owner.adapter.onResumed();
        }
        // The superclass callback is still invoked for every fragment, matching or not.
        super.onFragmentResumed(manager, fragment);
    }

    @Override
    public void onFragmentPaused(FragmentManager manager, Fragment fragment) {
        if (owner.adapter != null && hostFragment == fragment) {
            owner.adapter.onPaused();
        }
        super.onFragmentPaused(manager, fragment);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment fragment) {
        // Release is tied to the host fragment's view being destroyed rather than the fragment
        // itself, and it does not require an adapter.
        if (hostFragment == fragment) {
            owner.release();
        }
        super.onFragmentViewDestroyed(fm, fragment);
    }
}
