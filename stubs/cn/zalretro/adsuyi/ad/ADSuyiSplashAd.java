// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a splash ad request; it loads no ad.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;

public class ADSuyiSplashAd extends ADSuyiAd {
    private final ViewGroup container;

    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
        super(activity);
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    private ADSuyiSplashAdListener listener;

    private boolean immersive;

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public void setListener(ADSuyiSplashAdListener listener) {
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
