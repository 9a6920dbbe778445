/*
 * Requests one native ad for a position and places it in the detail page's ad container. showAd
 * sets a fixed description and calls loadAd. loadAd sizes the request from the measured sizes of
 * the container and image view, attaches a listener and starts the load. The listener uses the
 * first ad received. A template ad renders its own view into the container, and a feed ad is bound
 * through a media holder or a text holder depending on whether it has a media view. Closing the ad
 * notifies the activity; failures are only logged.
 */
package com.pb.book.noveldetail;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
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
import com.pb.book.reader.MediaNativeAdHolder;
import com.pb.book.reader.TextNativeAdHolder;

import java.util.List;

public class NovelDetailAdHolder {

    private final MGNovelDetailActivity activity;

    ViewGroup adContainer;

    TextView descriptionView;

    TextView titleView;

    ImageView imageView;

    View closeView;

    View noticeView;

    public NovelDetailAdHolder(MGNovelDetailActivity activity, View parent) {
        this.activity = activity;
        adContainer = parent.findViewById(R.id.detail_ad_view_group);
        descriptionView = parent.findViewById(R.id.detail_ad_description_tv);
        titleView = parent.findViewById(R.id.detail_ad_title_tv);
        imageView = parent.findViewById(R.id.detail_ad_iv);
        closeView = parent.findViewById(R.id.detail_feed_ad_close_iv);
        noticeView = parent.findViewById(R.id.detail_ad_notice);
    }

    /**
     * The position string is passed straight through as the ad position id.
     */
    void showAd(String position) {
        descriptionView.setText("海量网文神作，极致阅读体验，尽在青柠阅读APP");
        loadAd(position);
    }

    private void loadAd(String adPositionId) {
        ADSuyiNativeAd adSuyiNativeAd = new ADSuyiNativeAd(activity);

        // Measured sizes are 0 until the views have been measured, so calling this before layout
        // sends zero sizes with the request.
        ADSuyiExtraParams adSuyiExtraParams = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(adContainer.getMeasuredWidth(), adContainer.getMeasuredHeight()))   //这里需要入参需广告视图容器的宽高
                .nativeAdMediaViewSize(new ADSuyiAdSize(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()))
                .nativeAdPlayWithMute(false)
                .build();
        adSuyiNativeAd.setLocalExtraParams(adSuyiExtraParams);

        ADSuyiNativeAdListener listener = new ADSuyiNativeAdListener() {
            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> list) {
                // A null or empty result leaves the container unchanged.
                if (list == null || list.size() == 0) {
                    return;
                }

                ADSuyiNativeAdInfo adSuyiNativeAdInfo = list.get(0);

                // Stops without showing anything when adInfoIsRelease reports true for this ad.
                if (ADSuyiAdUtil.adInfoIsRelease(adSuyiNativeAdInfo)) {
                    return;
                }

                // A template ad supplies its own view. That view is fetched for the container,
                // added to it, and only then rendered into it.
                if (adSuyiNativeAdInfo.isNativeExpress()) {    //直接返回了模板视图
                    if (adSuyiNativeAdInfo instanceof ADSuyiNativeExpressAdInfo) {
                        ADSuyiNativeExpressAdInfo nativeExpressAdInfo = (ADSuyiNativeExpressAdInfo) adSuyiNativeAdInfo;
                        //需通过此方法获取模板视图承载着
                        View expressView = nativeExpressAdInfo.getNativeExpressAdView(adContainer);
                        //将获取到的承载着添加到广告容器中
                        ADSuyiViewUtil.addAdViewToAdContainer(adContainer, expressView);
                        nativeExpressAdInfo.render(adContainer);
                    }
                }
                else {
                    // A non-template ad that is not a feed ad is ignored.
                    if (adSuyiNativeAdInfo instanceof ADSuyiNativeFeedAdInfo) {
                        ADSuyiNativeFeedAdInfo nativeFeedAdInfo = (ADSuyiNativeFeedAdInfo) adSuyiNativeAdInfo;
                        // A new holder is created each time an ad arrives: ads with a media view
                        // go to MediaNativeAdHolder, and all others go to TextNativeAdHolder.
                        if (nativeFeedAdInfo.hasMediaView()) {
                            new MediaNativeAdHolder(adContainer).bind(activity, nativeFeedAdInfo);
                        }
                        else {
                            new TextNativeAdHolder(adContainer).bind(activity, nativeFeedAdInfo);
                        }
                    }
                }
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
                // The cast assumes every exposed ad is a native ad info. The expose and click
                // handlers do nothing.
                handleExpose((ADSuyiNativeAdInfo) adSuyiAdInfo);
            }

            public void handleExpose(ADSuyiNativeAdInfo adSuyiAdInfo) {
            }
            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {
                handleClose((ADSuyiNativeAdInfo) adSuyiAdInfo);
            }

            public void handleClose(ADSuyiNativeAdInfo adSuyiAdInfo) {
                // The holder does not remove the ad view itself; the activity decides what to do
                // when the ad is closed.
                activity.onDetailAdClosed();
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
                handleClick((ADSuyiNativeAdInfo) adSuyiAdInfo);
            }

            public void handleClick(ADSuyiNativeAdInfo adSuyiAdInfo) {
            }

            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo adSuyiAdInfo, ADSuyiError adSuyiError) {
                // A failed render is only logged, so the container keeps whatever it already held.
                Log.d("ADSuyi", "onRenderFailed() - " + adSuyiError);
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                // A failed request is also only logged; no retry is made.
                Log.d("ADSuyi", "onAdFailed() - " + adSuyiError);
            }
        };
        adSuyiNativeAd.setListener(listener);

        //如果证需要过滤平台，充值此字段，如果不过滤机留空
        String platform_key = AppConfig.BLANK_VALUE;
        // The platform filter is applied only when the configured key is non-empty; otherwise
        // setOnlySupportPlatform is never called.
        if (!TextUtils.isEmpty(platform_key)) {
            adSuyiNativeAd.setOnlySupportPlatform(platform_key);
        }


        //请求广告
        adSuyiNativeAd.loadAd(adPositionId, 1);
    }
}
