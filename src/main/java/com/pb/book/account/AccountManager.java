package com.pb.book.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.pb.book.account.bean.AccountObtainEvent;
import com.pb.book.account.bean.LoginEvent;
import com.pb.book.account.bean.LogoutEvent;
import com.pb.book.account.bean.UserInfoContentHolder;
import com.pb.book.account.bean.UserInfoHolder;
import com.pb.book.account.bean.UserInfoObject;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.paycenter.PayCenterActivity;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.personalcenter.bean.LoginResult;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;

/** The signed-in user: id, token and profile, kept in SharedPrefs; login and logout are posted on EventBus. */
public class AccountManager {

    private static final String KEY_TOKEN = "ACCOUNT_TOKEN";
    private static final String KEY_USER = "ACCOUNT_USER_INFO";
    // The screens are named, not imported, so that the account (which nearly every class uses)
    // does not depend on them.
    /** PayCenterActivity.FLAG_CODE */
    private static final String PAY_CENTER_FLAG_CODE = "flag_code";

    private static AccountManager instance;

    private String token;
    private UserInfoObject userInfo;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    AccountManager() {
        token = SharedPrefs.getString2(KEY_TOKEN, "");
        String user = SharedPrefs.getString2(KEY_USER, "");
        userInfo = TextUtils.isEmpty(user) ? new UserInfoObject() : JSON.parseObject(user, UserInfoObject.class);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(userInfo.uid);
    }

    public String getUserId() {
        return userInfo.uid;
    }

    public String getToken() {
        return token;
    }

    public UserInfoObject getUserInfo() {
        return userInfo;
    }

    /** Keeps the account that a login reply gives and tells the app that it is logged in. */
    public void saveUserInfo(Context context, LoginResult.UserInfoContent data, boolean quiet) {
        token = data.token;
        userInfo.uid = data.uid;
        userInfo.nick_name = data.nick_name;
        userInfo.headimgurl = data.headimgurl;
        SharedPrefs.putString(KEY_TOKEN, token);
        setUser(userInfo);
        EventBus.getDefault().post(new LoginEvent());
        EventBus.getDefault().post(new UserInfoContentHolder(data));
        refreshUserInfo();
    }

    public void setUser(UserInfoObject user) {
        userInfo = user;
        SharedPrefs.putString(KEY_USER, JSON.toJSONString(user));
    }

    /** Fetches the profile of the signed-in user and posts it (the mine tab hears AccountObtainEvent). */
    public void refreshUserInfo() {
        if (!isLoggedIn()) {
            return;
        }
        new ApiRequest("").post(new HashMap<String, String>(), new ResponseCallback<UserInfoObject>() {
            @Override
            public void onSuccess(UserInfoObject data) {
                if (data != null && isLoggedIn()) {
                    setUser(data);
                    EventBus.getDefault().post(new UserInfoHolder(data));
                    EventBus.getDefault().post(new AccountObtainEvent());
                }
            }

            @Override
            protected void onFailure(HttpError error) {
                error.setHandled(true);
            }
        });
    }

    public void logout(Context context) {
        token = "";
        userInfo = new UserInfoObject();
        SharedPrefs.putString(KEY_TOKEN, "");
        SharedPrefs.putString(KEY_USER, "");
        EventBus.getDefault().post(new LogoutEvent());
    }

    /** Opens the pay center; extras go into the intent as they are. */
    @SafeVarargs
    public final void openRecharge(Activity activity, Pair<String, String>... extras) {
        openRecharge(activity, 0, extras);
    }

    /**
     * Opens the pay center for a result: with a non-zero code it answers RESULT_OK to that request
     * code once the balance has changed.
     */
    @SafeVarargs
    public final void openRecharge(Activity activity, int requestCode, Pair<String, String>... extras) {
        Intent intent = new Intent(activity, PayCenterActivity.class);
        intent.putExtra(PAY_CENTER_FLAG_CODE, requestCode);
        for (Pair<String, String> extra : extras) {
            intent.putExtra(extra.first, extra.second);
        }
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Opens the login screen. */
    public void login(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /*
     * Sign-in through WeChat, Huawei or QQ (stand-in): this build has no such sign-in service, so
     * the login screen is told so and nobody is logged in; phone login works as before.
     */
    public void loginWechat(Activity activity) {
        android.widget.Toast.makeText(activity, "暂不支持该登录方式", android.widget.Toast.LENGTH_SHORT).show();
    }

    public void loginHuaWei(Activity activity) {
        loginWechat(activity);
    }

    public void loginQQ(Activity activity) {
        loginWechat(activity);
    }
}
