/*
 * Shows a native ad on the reader's ad page. The constructor inflates reader_view_advertise and
 * sets a fixed description line. update always recolors the container, and it loads a new ad only
 * when the width or height differs from the last call. loadAd requests one ad sized to the
 * container's measured size. An express ad is rendered straight into the container. A feed ad goes
 * through MediaNativeAdHolder when it has a media view and ImageNativeAdHolder otherwise. Closing
 * an ad posts an AdCloseEvent on the default EventBus. Load and render failures are only logged.
 */
package com.pb.book.reader;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeFeedAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.reader.event.AdCloseEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

class ReaderAdHolder {
    private final Activity activity;
    ViewGroup itemView;
    ViewGroup adContainer;
    TextView descView;
    ImageView adImageView;

    /**
     * Size of the last ad request. Both start at 0, so update(c, 0, 0, id) returns without
     * loading, while update(c, 720, 300, id) loads and a repeat of 720×300 does not.
     */
    private int lastHeight;
    private int lastWidth;

    public ReaderAdHolder(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.itemView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.reader_view_advertise, parent, false);
        this.adContainer = (ViewGroup) itemView.findViewById(R.id.reader_ad_view_group);
        this.descView = (TextView) itemView.findViewById(R.id.reader_ad_description_text_view);
        this.adImageView = (ImageView) itemView.findViewById(R.id.reader_ad_image_view);
        descView.setText("海量网文神作，极致阅读体验，尽在青木书城APP");
    }

    void update(int backgroundColor, int adWidth, int adHeight, String adId) {
        adContainer.setBackgroundColor(backgroundColor);
        // The background is set before this early return, so a color change takes effect even when
        // no new ad is loaded.
        if ((adWidth == lastWidth) && (adHeight == lastHeight)) {
            return;
        }
        lastWidth = adWidth;
        lastHeight = adHeight;
        loadAd(adId);
    }

    /**
     * Each call creates a new ADSuyiNativeAd. Sizes are the measured sizes at call time, and they
     * are 0 if the container or image has not been measured yet.
     */
    private void loadAd(String adId) {
        ADSuyiNativeAd nativeAd = new ADSuyiNativeAd(activity);
        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(adContainer.getMeasuredWidth(), adContainer.getMeasuredHeight()))
                .nativeAdMediaViewSize(new ADSuyiAdSize(adImageView.getMeasuredWidth(), adImageView.getMeasuredHeight()))
                .nativeAdPlayWithMute(false).build();
        nativeAd.setLocalExtraParams(extraParams);
        nativeAd.setListener(new ADSuyiNativeAdListener() {
            @Override
            public void onAdFailed(ADSuyiError error) {
                Log.d("ADSuyi", "onAdFailed() - " + error);
            }

            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> adInfos) {
                // Only the first ad is used. A null or empty list is ignored.
                if ((adInfos == null) || (adInfos.size() == 0)) return;
                ADSuyiNativeAdInfo adInfo = adInfos.get(0);
                // Returns without binding when ADSuyiAdUtil.adInfoIsRelease reports true for this
                // ad.
                if (ADSuyiAdUtil.adInfoIsRelease(adInfo)) return;
                // An express ad that is not an ADSuyiNativeExpressAdInfo, or a feed ad that is not
                // an ADSuyiNativeFeedAdInfo, is dropped without any log.
                if (adInfo.isNativeExpress()) {
                    if (adInfo instanceof ADSuyiNativeExpressAdInfo) {
                        ADSuyiNativeExpressAdInfo expressAdInfo = (ADSuyiNativeExpressAdInfo) adInfo;
                        View view = expressAdInfo.getNativeExpressAdView(adContainer);
                        ADSuyiViewUtil.addAdViewToAdContainer(adContainer, view);
                        //渲染
                        expressAdInfo.render(adContainer);
                    }
                } else {
                    if (adInfo instanceof ADSuyiNativeFeedAdInfo) {
                        ADSuyiNativeFeedAdInfo feedAdInfo = (ADSuyiNativeFeedAdInfo) adInfo;
                        if (feedAdInfo.hasMediaView()) {
                            // A new holder is built per ad. Its constructor removes children of
                            // adContainer with id suyi_native_ad_view before adding its own view.
                            new MediaNativeAdHolder(adContainer).bind(activity, feedAdInfo);
                        } else {
                            new ImageNativeAdHolder(adContainer).bind(activity, feedAdInfo);
                        }
                    }
                }
            }

            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError error) {
                Log.d("ADSuyi", "onRenderFailed() - " + error);
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo adInfo) {

            }

            @Override
            public void onAdClick(ADSuyiNativeAdInfo adInfo) {

            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo adInfo) {
                EventBus.getDefault().post(new AdCloseEvent());
            }
        });
        // The platform restriction is applied only when AppConfig.onlySupportPlatform is
        // non-empty. The request that follows asks for a single ad for adId.
        if (!TextUtils.isEmpty(AppConfig.onlySupportPlatform)) {
            nativeAd.setOnlySupportPlatform(AppConfig.onlySupportPlatform);
        }
        //广告位ID
        nativeAd.loadAd(adId, 1);

    }
}
