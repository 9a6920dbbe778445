// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): what a native ad request reports.
// Exposure, click and close come as the native ad; a listener may take them in that form or as
// the general ADSuyiAdInfo, to which the native form hands on unless it is overridden.
package cn.zalretro.adsuyi.ad.listener;

import java.util.List;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiNativeAdListener {
    void onAdReceive(List<ADSuyiNativeAdInfo> adInfos);

    void onAdFailed(ADSuyiError error);

    void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError error);

    default void onAdExpose(ADSuyiNativeAdInfo adInfo) {
        onAdExpose((ADSuyiAdInfo) adInfo);
    }

    default void onAdExpose(ADSuyiAdInfo adInfo) {
    }

    default void onAdClick(ADSuyiNativeAdInfo adInfo) {
        onAdClick((ADSuyiAdInfo) adInfo);
    }

    default void onAdClick(ADSuyiAdInfo adInfo) {
    }

    default void onAdClose(ADSuyiNativeAdInfo adInfo) {
        onAdClose((ADSuyiAdInfo) adInfo);
    }

    default void onAdClose(ADSuyiAdInfo adInfo) {
    }
}
