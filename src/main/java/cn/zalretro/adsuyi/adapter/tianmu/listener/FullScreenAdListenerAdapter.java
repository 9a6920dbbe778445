package cn.zalretro.adsuyi.adapter.tianmu.listener;

import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.FullScreenAdListener;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;

/**
 * Passes what the Tianmu full-screen video ad reports on to the ADSuyi listener of the placement.
 * The Tianmu SDK in this build is a stand-in that never fills an ad, so the only report is a
 * failure, which goes out as an ADSuyiError naming the Tianmu placement.
 */
public class FullScreenAdListenerAdapter implements FullScreenAdListener {

    private final String platformPosId;
    private ADSuyiFullScreenVodAdListener listener;

    public FullScreenAdListenerAdapter(String platformPosId, ADSuyiFullScreenVodAdListener listener) {
        this.platformPosId = platformPosId;
        this.listener = listener;
    }

    @Override
    public void onAdFailed(TianmuError error) {
        if (listener != null) {
            listener.onAdFailed(new ADSuyiError(error.getCode(), error.getError() + " [" + platformPosId + "]"));
        }
    }

    public void release() {
        listener = null;
    }
}
