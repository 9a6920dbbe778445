// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a native ad request; it loads no ad.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;

public class ADSuyiNativeAd extends ADSuyiAd {
    private ADSuyiNativeAdListener listener;
    private ADSuyiExtraParams localExtraParams;

    public ADSuyiNativeAd(Activity activity) {
        super(activity);
    }

    public void setLocalExtraParams(ADSuyiExtraParams params) {
        localExtraParams = params;
    }

    public ADSuyiExtraParams getLocalExtraParams() {
        return localExtraParams;
    }

    public void setListener(ADSuyiNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The count argument is ignored in this stub; in the SDK it is how many ads one request asks
     * for.
     */
    public void loadAd(String posId, int count) {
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
