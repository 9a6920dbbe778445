package com.pb.book.common.reward;

import android.app.Activity;
import android.util.Log;

import cn.zalretro.adsuyi.ad.ADSuyiRewardVodAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;
import de.greenrobot.event.EventBus;

public class RewardAdManager {
    private static RewardAdManager instance;

    private ADSuyiRewardVodAdInfo adInfo;
    private ADSuyiRewardVodAd rewardVodAd;
    private final String adId;
    private boolean needLoad = true;

    private RewardAdManager(String adId) {
        this.adId = adId;
    }

    public static RewardAdManager getInstance(String adId) {
        if (instance == null || !adId.equals(instance.adId)) {
            instance = new RewardAdManager(adId);
        }
        return instance;
    }

    public void preload(Activity activity, String scene, String adSlot, String extra) {
        loadRewardAd(activity, scene, adSlot, extra, false);
    }

    public void show(Activity activity, String scene, String adSlot, String extra) {
        if (needLoad) {
            loadRewardAd(activity, scene, adSlot, extra, true);
        } else {
            needLoad = true;
            if (adInfo != null) {
                ADSuyiAdUtil.showRewardVodAdConvenient(activity, adInfo);
            }
        }
    }

    private void loadRewardAd(Activity activity, String scene, String adSlot, String extra, boolean show) {
        needLoad = false;
        rewardVodAd = new ADSuyiRewardVodAd(activity);
        rewardVodAd.setListener(new ADSuyiRewardVodAdListener() {
            @Override
            public void onAdReceive(ADSuyiAdInfo adSuyiAdInfo) {
                handleAdReceive((ADSuyiRewardVodAdInfo) adSuyiAdInfo);
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
                handleAdExpose((ADSuyiRewardVodAdInfo) adSuyiAdInfo);
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
                handleAdClick((ADSuyiRewardVodAdInfo) adSuyiAdInfo);
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {
                handleAdClose((ADSuyiRewardVodAdInfo) adSuyiAdInfo);
            }

            @Override
            public void onVideoCache(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d("", "onVideoCache");
            }

            @Override
            public void onVideoComplete(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d("", "onVideoComplete");
                RewardVideoEvent event = new RewardVideoEvent();
                event.scene = scene == null ? "" : scene;
                event.adSlot = adSlot == null ? "" : adSlot;
                event.extra = extra == null ? "" : extra;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onVideoError(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo, ADSuyiError adSuyiError) {
                Log.d("", "onVideoError");
            }

            @Override
            public void onReward(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d("", "onReward");
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                Log.d("", "onAdFailed");
                needLoad = true;
            }

            private void handleAdReceive(ADSuyiRewardVodAdInfo adInfo) {
                Log.d("", "onAdReceive");
                RewardAdManager.this.adInfo = adInfo;
                if (show) {
                    RewardAdManager.this.show(activity, scene, adSlot, extra);
                }
            }
        });
        rewardVodAd.loadAd(adId);
    }

    private void handleAdExpose(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
        // 激励视频广告曝光回调
        Log.d("", "onAdExpose");
    }

    private void handleAdClick(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
        // 激励视频广告点击回调
        Log.d("", "");
        EventBus.getDefault().post(new RewardAdClickEvent());
    }

    private void handleAdClose(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
        // 激励视频广告关闭回调
        Log.d("", "");
    }
}
