// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a loaded rewarded video.
package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

public interface ADSuyiRewardVodAdInfo extends ADSuyiAdInfo {
    void showRewardVod(Activity activity);
}
