// Stand-in for the Tianmu ad SDK (vendor AAR, not on Maven Central): a full-screen video ad
// request. No ad service is reachable here, so a load reports on the main thread that no ad came.
package com.tianmu.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.FullScreenAdListener;

public class FullScreenAd {
    private Context context;
    private FullScreenAdListener listener;
    private boolean mute = true;
    private boolean released;

    public FullScreenAd(Context context) {
        this.context = context;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setListener(FullScreenAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String posId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) {
                    listener.onAdFailed(new TianmuError(-1, "no ad filled for placement " + posId));
                }
            }
        });
    }

    public void release() {
        released = true;
        listener = null;
        context = null;
    }
}
