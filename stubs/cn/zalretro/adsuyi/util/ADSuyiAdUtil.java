// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): helpers about ads and loaded ads.
package cn.zalretro.adsuyi.util;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.ADSuyiAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;

public final class ADSuyiAdUtil {
    private ADSuyiAdUtil() {
    }

    public static boolean isReleased(ADSuyiAd ad) {
        return ad == null || ad.isReleased();
    }

    public static boolean adInfoIsRelease(ADSuyiAdInfo adInfo) {
        return adInfo == null || adInfo.isReleased();
    }

    public static void showRewardVodAdConvenient(Activity activity, ADSuyiRewardVodAdInfo adInfo) {
        if (activity != null && !activity.isFinishing() && !adInfoIsRelease(adInfo)) {
            adInfo.showRewardVod(activity);
        }
    }
}
