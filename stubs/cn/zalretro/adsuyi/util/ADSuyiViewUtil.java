// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): puts an ad's view into a container.
package cn.zalretro.adsuyi.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ADSuyiViewUtil {
    private ADSuyiViewUtil() {
    }

    /** Makes adView the only child of adContainer, taking it from any other parent first. */
    public static void addAdViewToAdContainer(ViewGroup adContainer, View adView) {
        if (adContainer == null || adView == null) {
            return;
        }
        if (adView.getParent() == adContainer && adContainer.getChildCount() == 1) {
            return;
        }
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }
}
