// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a native ad the ad platform renders itself.
package cn.zalretro.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

public interface ADSuyiNativeExpressAdInfo extends ADSuyiNativeAdInfo {
    View getNativeExpressAdView(ViewGroup container);

    void render(ViewGroup container);
}
