// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a banner ad request; it loads no ad.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;

public class ADSuyiBannerAd extends ADSuyiAd {
    private final ViewGroup container;

    public ADSuyiBannerAd(Activity activity, ViewGroup container) {
        super(activity);
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    private ADSuyiBannerAdListener listener;

    private long autoRefreshInterval;

    /**
     * This stub only stores the interval and nothing ever refreshes the banner, whereas the SDK
     * reloads the banner every that many seconds.
     */
    public void setAutoRefreshInterval(long seconds) {
        autoRefreshInterval = seconds;
    }

    public long getAutoRefreshInterval() {
        return autoRefreshInterval;
    }

    public void setListener(ADSuyiBannerAdListener listener) {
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
