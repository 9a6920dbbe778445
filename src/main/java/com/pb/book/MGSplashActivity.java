package com.pb.book;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.ADSuyiSplashAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;

import com.pb.book.account.AccountManager;
import com.pb.book.common.CommonAgent;
import com.pb.book.common.uibase.MGBaseActivity;
import com.weldelia.app_mangguo.Application;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class MGSplashActivity extends MGBaseActivity {

    private final int privacyRequestCode = 100;
    private boolean privacyNoticeShown;

    private ViewGroup adContainer;
    private Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.splash_activity);
        adContainer = (ViewGroup) findViewById(R.id.splash_ad_view_group);
        if (!PrivacyNoticeActivity.Companion.isAccepted()) {

            startActivityForResult(new Intent(this, PrivacyNoticeActivity.class), privacyRequestCode);
        } else {
            proceedAfterPrivacy();
        }

    }

    private void proceedAfterPrivacy() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String schema = uri.getQueryParameter("schema");
                // Kept sticky so the home screen can open it once it registers
                if (!TextUtils.isEmpty(schema)) EventBus.getDefault().postSticky(new UrlDecoder(schema));
            }
        }
        Application.startPush(this);
        CommonAgent.getAppConfig();
        CommonAgent.getFindConfig();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().refreshUserInfo();
            }
        }, 2 * 400);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToHome();
            }
        }, 2 * 650);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (privacyRequestCode == requestCode) {
            if (PrivacyNoticeActivity.Companion.isAccepted()) {
                proceedAfterPrivacy();
            }
        }
    }

    private void goToHome() {
        Intent intent = new Intent();
        intent.setClass(MGSplashActivity.this, MGHomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void prepareSplash() {

    }

    private void loadSplashAd(final String adId) {
        ADSuyiSplashAd splashAd = new ADSuyiSplashAd(this, adContainer);
        splashAd.setImmersive(false);
        splashAd.setListener(new ADSuyiSplashAdListener() {
            @Override
            public void onAdReceive(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("","onAdReceive");
            }
            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("","onAdExpose");
                MobclickAgent.onEvent(MGSplashActivity.this,"PANGOLIN_SPLASH_AD_SHOW");
            }
            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("","");
                MobclickAgent.onEvent(MGSplashActivity.this,"PANGOLIN_SPLASH_AD_CLICK");
            }
            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("","");
                goToHome();
            }
            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
            Log.d("",""+adSuyiError);goToHome();
            }
            @Override
            public void onReward(ADSuyiAdInfo adSuyiAdInfo) {

            }
            @Override
            public void onADTick(long l) {
                Log.d("","");
            }
            @Override
            public void onAdSkip(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("","");
            }
        });
        splashAd.loadAd(adId);
    }
}
