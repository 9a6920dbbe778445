/*
 * Removes several fragments in one animated transaction, skipping null ones and those not added;
 * nothing happens if the manager is null or destroyed or the array is null.
 */
package platform.mediapicker.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * 带动画移除已添加的 Fragment（null 或未添加的跳过）
     */
    public static void removeFragments(FragmentManager fragmentManager, int enterAnim, int exitAnim, Fragment... fragments) {
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragments == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(enterAnim, exitAnim);
        boolean removed = false;
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
                removed = true;
            }
        }
        if (removed) {
            // Committed only when something was removed; allowing state loss lets this run after
            // the state is saved.
            transaction.commitAllowingStateLoss();
        }
    }
}
