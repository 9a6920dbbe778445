// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): what the video of a native ad reports.
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiNativeVideoListener {
    void onVideoLoad(ADSuyiNativeAdInfo adInfo);

    void onVideoError(ADSuyiNativeAdInfo adInfo, ADSuyiError error);

    void onVideoStart(ADSuyiNativeAdInfo adInfo);

    void onVideoPause(ADSuyiNativeAdInfo adInfo);

    void onVideoComplete(ADSuyiNativeAdInfo adInfo);
}
