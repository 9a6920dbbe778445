// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): an ad platform's adapter that loads one kind of ad.
package cn.zalretro.adsuyi.ad.adapter;

import cn.zalretro.adsuyi.ad.data.IBaseRelease;

public interface ADSuyiAdapterLoader<A, L> extends IBaseRelease {
    void loadAd(A ad, ADSuyiAdapterParams params, L listener);

    void onResumed();

    void onPaused();
}
