// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): the common part of every ad request. No ad service is
// reachable here, so a load reports, on the main thread, that no ad was filled.
package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.zalretro.adsuyi.ad.data.IBaseRelease;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;

public abstract class ADSuyiAd implements IBaseRelease {
    /** The error every load ends with. */
    public static final int ERROR_NO_AD = -1;

    private Activity activity;
    private boolean released;
    private String onlySupportPlatform;

    protected ADSuyiAd(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isReleased() {
        return released;
    }

    public void setOnlySupportPlatform(String platform) {
        onlySupportPlatform = platform;
    }

    public String getOnlySupportPlatform() {
        return onlySupportPlatform;
    }

    @Override
    public void release() {
        released = true;
        activity = null;
    }

    /** Tells the listener, later on the main thread and only if not released, that no ad came. */
    protected void reportNoAd(final String posId, final NoAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released && callback != null) {
                    callback.onNoAd(new ADSuyiError(ERROR_NO_AD, "no ad filled for placement " + posId));
                }
            }
        });
    }

    protected interface NoAdCallback {
        void onNoAd(ADSuyiError error);
    }
}
