package com.pb.book.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pb.book.common.bean.AppConfigObject;
import com.pb.book.common.bean.ConfigWithForeground;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.find.bean.FindListObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the server-driven app configuration that CommonAgent fetches: the last AppConfigObject
 * (kept in prefs, so the next start has it before the server answers) and the find-tab list.
 */
public class ConfigManager {

    private static final String CONFIG_KEY = "app_config_object";
    private static final String FIND_LIST_KEY = "find_list_object";

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    private AppConfigObject appConfig;
    private ArrayList<FindListObject> findList;
    /** Whether this run is the first open of the app (the home screen clears the flag once shown). */
    private final boolean firstOpen;

    private ConfigManager() {
        firstOpen = SharedPrefs.getBoolean2("is_first_open", true);
    }

    public AppConfigObject getAppConfig() {
        if (appConfig == null) {
            String json = SharedPrefs.getString2(CONFIG_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    appConfig = JSON.parseObject(json, AppConfigObject.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if (appConfig == null) {
                appConfig = new AppConfigObject();
            }
        }
        return appConfig;
    }

    public void saveConfig(AppConfigObject config) {
        if (config == null) return;
        appConfig = config;
        SharedPrefs.putString(CONFIG_KEY, JSON.toJSONString(config));
    }

    public ArrayList<FindListObject> getFindList() {
        if (findList == null) {
            String json = SharedPrefs.getString2(FIND_LIST_KEY, "");
            List<FindListObject> saved = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    saved = JSON.parseArray(json, FindListObject.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            findList = saved == null ? new ArrayList<FindListObject>() : new ArrayList<>(saved);
        }
        return findList;
    }

    public void saveFindList(ArrayList<FindListObject> list) {
        if (list == null) return;
        findList = list;
        SharedPrefs.putString(FIND_LIST_KEY, JSON.toJSONString(list));
    }

    /** Passes the server's red dots on to ReddotManager. */
    public void applyReddotConfig(ConfigWithForeground config) {
        if (config == null || config.reddot_list == null) return;
        for (ConfigWithForeground.ReddotObject reddot : config.reddot_list) {
            ReddotManager.INSTANCE.updateServerReddot(reddot.id, reddot.timestamp, reddot.showNum);
        }
    }

    public AppConfigObject.SplashScreenObject getSplashScreen() {
        return getAppConfig().splashScreenObject;
    }

    public AppConfigObject.ChannelPopObject getChannelPop() {
        return getAppConfig().channel_pop;
    }

    public AppConfigObject.IndexPopObject getIndexPop() {
        return getAppConfig().index_pop;
    }

    public boolean isRecommendTabEnabled() {
        return getAppConfig().show_recommend == 1;
    }

    public String getRecommendUrl() {
        return getAppConfig().tuijian;
    }

    /** Reading time (ms) a plan must exceed before its records are sent. */
    public long getSentTime() {
        return getAppConfig().sentTime;
    }

    /** Server timestamp of the newest new-user sign-in gift, 0 when there is none. */
    public long getServerTime() {
        String timestamp = getAppConfig().signNewWelfareInfo == null ? null : getAppConfig().signNewWelfareInfo.timeStamp;
        if (TextUtils.isEmpty(timestamp)) return 0;
        try {
            return Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getShareBagRequestUrl() {
        return getAppConfig().share_bag_request_url;
    }

    /** Listening needs the voice packet that the config names. */
    public boolean isListenEnabled() {
        AppConfigObject.VoicePacketInfoObject voice = getAppConfig().voiceInfo;
        return voice != null && !TextUtils.isEmpty(voice.soUrl) && !TextUtils.isEmpty(voice.dataUrl);
    }

    /** A user who had opened the app before this run. */
    public boolean isOldUser() {
        return !firstOpen;
    }

    /** First-use guides are shown in the run where the app is opened for the first time. */
    public boolean shouldShowGuide() {
        return firstOpen;
    }

    public boolean isShowUpdateBenefits() {
        return getAppConfig().show_update_benefits == 1;
    }

    public boolean isShareMoneyEnabled() {
        return getAppConfig().show_share_benefits == 1;
    }

    public String getShareMoneyName() {
        return getAppConfig().share_money_name;
    }

    public String getLingquSchema() {
        return getAppConfig().lingquSchema;
    }

    public String getBindPhoneInfo() {
        return getAppConfig().bind_phone_info;
    }
}
