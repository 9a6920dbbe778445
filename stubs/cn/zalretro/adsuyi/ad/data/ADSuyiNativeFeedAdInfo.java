// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a native ad whose parts the app lays out.
package cn.zalretro.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeVideoListener;

public interface ADSuyiNativeFeedAdInfo extends ADSuyiNativeAdInfo {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    String getCtaText();

    int getPlatformIcon();

    boolean hasMediaView();

    View getMediaView(ViewGroup container);

    void setVideoListener(ADSuyiNativeVideoListener listener);

    void registerCloseView(View closeView);

    void registerViewForInteraction(ViewGroup container, View... clickViews);
}
