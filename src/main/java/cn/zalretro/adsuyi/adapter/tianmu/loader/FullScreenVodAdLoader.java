/*
 * Loads a full-screen video ad through the Tianmu FullScreenAd for the ADSuyi adapter layer.
 * loadAd wraps the caller's listener in a FullScreenAdListenerAdapter keyed by the platform
 * position id, builds the ad on the ad's activity and starts loading, while release frees both
 * objects.
 */
package cn.zalretro.adsuyi.adapter.tianmu.loader;

import cn.zalretro.adsuyi.ad.ADSuyiFullScreenVodAd;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterParams;
import cn.zalretro.adsuyi.ad.data.ADSuyiPlatformPosId;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.adapter.tianmu.listener.FullScreenAdListenerAdapter;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.tianmu.ad.FullScreenAd;

/**
 * 全屏视频物料加载器
 */
public class FullScreenVodAdLoader implements ADSuyiAdapterLoader<ADSuyiFullScreenVodAd, ADSuyiFullScreenVodAdListener> {

    private FullScreenAdListenerAdapter adapterListener;
    private FullScreenAd fullScreenAd;

    @Override
    public void release() {
        // Each field is nulled after release, so a second release call does nothing.
        if (adapterListener != null) {
            adapterListener.release();
            adapterListener = null;
        }
        if (fullScreenAd != null) {
            fullScreenAd.release();
            fullScreenAd = null;
        }
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void loadAd(ADSuyiFullScreenVodAd ad, ADSuyiAdapterParams params, ADSuyiFullScreenVodAdListener listener) {
        // A missing input or an already released ad ends the load silently, with no listener
        // callback.
        if (ADSuyiAdUtil.isReleased(ad) || params == null || params.getPlatform() == null
                || params.getPlatformPosId() == null || listener == null) {
            return;
        }
        ADSuyiPlatformPosId platformPosId = params.getPlatformPosId();
        adapterListener =
                new FullScreenAdListenerAdapter(platformPosId.getPlatformPosId(), listener);
        fullScreenAd = new FullScreenAd(ad.getActivity());
        fullScreenAd.setMute(false);
        // The listener is attached before loadAd so that load callbacks reach the adapter.
        fullScreenAd.setListener(adapterListener);
        fullScreenAd.loadAd(platformPosId.getPlatformPosId());
    }

}
