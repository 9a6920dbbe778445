/*
 * Launch screen that decides where the app starts. After a 1000 ms delay it shows a configured
 * picture splash through AdActivity, shows a video splash ad in splash_ad_view_group, or goes
 * straight on. Ads are considered only when this is not the first login and the stored
 * version_code matches the running version. Every path ends in goToNextPage, which routes by
 * first-login, version and chosen-sex preferences and finishes this activity. A schema query
 * parameter from a VIEW intent is forwarded as a SchemeEvent for HomeActivity to route.
 */
package com.prirenix.app000005;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalretro.adsuyi.ad.ADSuyiSplashAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;

import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.AppStartHelper;
import com.prirenix.app000005.common.bean.AppConfigObject;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.common.utils.UserKeyUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import me.panpf.sketch.Sketch;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.i;
import me.panpf.sketch.request.m;

public class SplashActivity extends BaseActivity {

    private Handler handler = new Handler();
    /**
     * Stays false until the first onResume; later resumes, such as returning from AdActivity,
     * continue to the next page.
     */
    private boolean hasResumed;
    private ViewGroup adContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);

        // When the existing task is brought to the front again, this extra splash closes at once
        // instead of restarting the flow over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.splash_activity);
        adContainer = findViewById(R.id.splash_ad_view_group);
        AppStartHelper.prepare();
        AppStartHelper.notifyStarted();

        Intent intent = getIntent();
        String action = intent.getAction();

        // Deep links carry their target in the schema query parameter, and empty or missing values
        // are ignored. The event is handed to g on the default EventBus before any navigation
        // happens.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                String schema = data.getQueryParameter("schema");
                if (!TextUtils.isEmpty(schema)) {
                    EventBus.getDefault().g(new SchemeEvent(schema));
                }
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the decision if the activity finished during the delay, for example after
                // a back press.
                if (isFinishing()) {
                    return;
                }
                boolean isFirstLogin = PreferenceUtils.get("is_first_login", true);
                int currentVersionCode = UserKeyUtils.getAppVersionCode();
                int storeVersionCode = PreferenceUtils.get("version_code", 0);
                AppConfigObject.SplashScreenObject splashScreenObject = AppConfigManager.getInstance().getSplashScreen();

                // Ads need both a returning user and an unchanged version: with 12 stored and 13
                // running, it goes straight to goToNextPage, which then opens GuideFirstActivity.
                // A picture in the first adList entry takes precedence over the video ad, which
                // also needs video_show and a non-empty code.
                if (!isFirstLogin && currentVersionCode == storeVersionCode) {

                    if (splashScreenObject != null && splashScreenObject.adList != null
                            && splashScreenObject.adList.size() > 0 && !TextUtils.isEmpty(splashScreenObject.adList.get(0).picUrl)) {
                        loadSplashImage(splashScreenObject.adList.get(0).picUrl);
                    } else if (splashScreenObject != null && splashScreenObject.video_show && !TextUtils.isEmpty(splashScreenObject.video_code_suyi)) {
                        loadVideoSplashAd(splashScreenObject.video_code_suyi);
                    } else {
                        goToNextPage();
                    }
                } else {
                    goToNextPage();
                }
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume comes right after creation and must not navigate; only a later return,
        // for example from AdActivity, moves on.
        if (hasResumed) {
            goToNextPage();
        }
        hasResumed = true;
    }

    /**
     * The overload taking an m opens AdActivity without finishing, so the way on runs through
     * onResume when the user comes back. The ErrorCause and CancelCause overloads continue
     * directly.
     */
    private void loadSplashImage(String path) {
        Sketch.a(this).a(path, new i() {
            @Override
            public void a(@NonNull m request) {
                Intent intent = new Intent(SplashActivity.this, AdActivity.class);
                startActivity(intent);
            }

            @Override
            public void a(@NonNull ErrorCause errorCause) {
                goToNextPage();
            }

            @Override
            public void a(@NonNull CancelCause cancelCause) {
                goToNextPage();
            }

            @Override
            public void a() {

            }
        }).c();
    }

    /**
     * Loads the video splash into adContainer. Closing or failing the ad moves on, while exposure
     * and clicks are only logged as analytics events.
     */
    private void loadVideoSplashAd(String code) {
        ADSuyiSplashAd splashAd = new ADSuyiSplashAd(this, adContainer);
        splashAd.setImmersive(false);
        splashAd.setListener(new ADSuyiSplashAdListener() {
            @Override
            public void onADTick(long l) {
                Log.d("", "");
            }

            @Override
            public void onAdSkip(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("", "");
            }

            @Override
            public void onAdReceive(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("", "onAdReceive");
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("", "onAdExpose");
                MobclickAgent.onEvent(SplashActivity.this, "PANGOLIN_SPLASH_AD_SHOW");
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("", "");
                MobclickAgent.onEvent(SplashActivity.this, "PANGOLIN_SPLASH_AD_CLICK");
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("", "");
                goToNextPage();
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                Log.d("", "" + adSuyiError);
                goToNextPage();
            }
        });
        splashAd.loadAd(code);
    }

    /**
     * First login goes to ChooseSexActivity and a changed version to GuideFirstActivity. Otherwise
     * it opens HomeActivity once a sex has been chosen, or ChooseSexActivity if not. The splash
     * then finishes, so back does not return to it.
     */
    private void goToNextPage() {
        boolean isFirstLogin = PreferenceUtils.get("is_first_login", true);
        int currentVersionCode = UserKeyUtils.getAppVersionCode();
        int storeVersionCode = PreferenceUtils.get("version_code", 0);
        Intent intent = new Intent();

        if (isFirstLogin) {
            intent.setClass(SplashActivity.this, ChooseSexActivity.class);
        } else if (currentVersionCode != storeVersionCode) {
            intent.setClass(SplashActivity.this, GuideFirstActivity.class);
        } else {
            boolean hasChooseSex = PreferenceUtils.get("is_choose_sex", false);
            if (hasChooseSex) {
                intent.setClass(SplashActivity.this, HomeActivity.class);
            } else {
                intent.setClass(SplashActivity.this, ChooseSexActivity.class);
            }
        }
        startActivity(intent);
        finish();
    }
}
