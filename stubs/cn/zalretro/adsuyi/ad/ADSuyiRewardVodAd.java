// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a rewarded video ad request; it loads no ad.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

public class ADSuyiRewardVodAd extends ADSuyiAd {
    public ADSuyiRewardVodAd(Activity activity) {
        super(activity);
    }

    private ADSuyiRewardVodAdListener listener;

    public void setListener(ADSuyiRewardVodAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        reportNoAd(posId, new NoAdCallback() {
            @Override
            public void onNoAd(ADSuyiError error) {
                if (listener != null) {
                    listener.onAdFailed(error);
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }
}
