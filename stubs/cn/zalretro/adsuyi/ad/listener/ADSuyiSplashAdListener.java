// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): what a splash ad reports.
package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

public interface ADSuyiSplashAdListener extends ADSuyiAdListener {
    void onReward(ADSuyiAdInfo adInfo);

    void onADTick(long countdownSeconds);

    void onAdSkip(ADSuyiAdInfo adInfo);
}
