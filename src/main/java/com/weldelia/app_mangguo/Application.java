/*
 * Runs at process start. It stores the Android Application for getInstance, then gives one
 * parameter provider to the HTTP client and to the three log uploaders, so API calls and log
 * uploads carry user id, token, version, os and time in seconds. Push settings are prepared here,
 * and startPush opens the connection. Registering with EventBus lets login and logout reset the
 * push session.
 */
package com.weldelia.app_mangguo;

import android.content.Context;
import android.content.Intent;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.LoginEvent;
import com.pb.book.account.bean.LogoutEvent;
import com.pb.book.common.AppConfig;
import com.pb.book.common.net.ErrorCodeHandler;
import com.pb.book.common.push.SvenPushReceiver;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import platform.http.CommonParamProvider;
import platform.http.HttpClient;
import platform.http.SignUtils;
import platform.offlinelog.EventLogUploader;
import platform.offlinelog.ImpressLogUploader;
import platform.offlinelog.PlotLogUploader;
import platform.push.InfoProvider;
import platform.push.network.IMHeartBeatManager;
import platform.push.network.IMReconnectManager;
import platform.push.network.IMSocketManager;
import platform.push.service.IMClient;
import platform.push.service.IMService;

/**
 * The app, started by Tinker's loader (BuglyApplication); sets up the network library, the logs (each
 * log file handed over is sent to the API server) and the app's own push.
 */
public class Application extends DefaultApplicationLike {

    /**
     * Set in onCreate; null before then.
     */
    private static android.app.Application instance;

    public Application(android.app.Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                       long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    public static android.app.Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = getApplication();
        // Filled on each call, so uid, token and time are read at request time, not at app start;
        // e.g. a later login changes the uid that is sent.
        CommonParamProvider params = new CommonParamProvider() {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("uid", AccountManager.getInstance().getUserId());
                params.put("token", AccountManager.getInstance().getToken());
                params.put("version", "1.0");
                params.put("os", "android");
                // Milliseconds divided by 1000 with the remainder dropped; e.g. 5123 ms gives "5".
                params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            }
        };
        HttpClient.init(instance, params, new ErrorCodeHandler());
        EventLogUploader.init(instance);
        ImpressLogUploader.init(instance);
        PlotLogUploader.init(instance);
        // Log uploads use the same provider, so they carry the same user fields as API calls.
        EventLogUploader.setParamProvider(params);
        ImpressLogUploader.setParamProvider(params);
        PlotLogUploader.setParamProvider(params);
        // When an uploader hands over a finished log file, it is sent to the API base built from
        // host plus prefix.
        EventLogUploader.setLogCallback(file -> EventLogUploader.uploadLogFile(AppConfig.host + AppConfig.apiPrefix, file));
        ImpressLogUploader.setLogCallback(file -> ImpressLogUploader.uploadLogFile(AppConfig.host + AppConfig.apiPrefix, file));
        PlotLogUploader.setLogCallback(file -> PlotLogUploader.uploadLogFile(AppConfig.host + AppConfig.apiPrefix, file));

        // The push library reads this for its login info, which is the common params plus their
        // sign, and for the server address and port.
        InfoProvider.provider = new InfoProvider() {
            @Override
            public HashMap<String, String> getCommonInfo() {
                HashMap<String, String> info = new HashMap<>();
                // The sign is added after the common params so that it covers all of them.
                params.fillParams(info);
                info.put("sign", SignUtils.sign(info));
                return info;
            }

            @Override
            public String getHost() {
                return AppConfig.pushHost;
            }

            @Override
            public int getPort() {
                return AppConfig.pushPort;
            }

            @Override
            public String getPath() {
                return "";
            }
        };
        // The receiver class and the channel id and name that the push service uses.
        IMService.receiverClass = SvenPushReceiver.class;
        IMService.channelId = "push";
        IMService.channelName = instance.getString(R.string.app_name);
        // Without this registration the onEvent methods below get no events; this EventBus finds
        // handlers by the method name onEvent.
        EventBus.getDefault().register(this);
    }

    /** Connects the app's own push once the privacy notice is accepted; IMService shows what arrives. */
    public static void startPush(Context context) {
        context.startService(new Intent(context, IMService.class));
        new IMClient().connect(context);
    }

    /** A login connects again with the new token. */
    public void onEvent(LoginEvent event) {
        // Drops the old socket and then starts reconnecting, so the new connection's login info
        // from getCommonInfo carries the new token.
        IMSocketManager.instance().reset();
        IMReconnectManager.instance().start();
    }

    /** A logout ends the push session. */
    public void onEvent(LogoutEvent event) {
        // Resets reconnect and heartbeat as well, whereas login restarts reconnecting.
        IMSocketManager.instance().reset();
        IMReconnectManager.instance().reset();
        IMHeartBeatManager.instance().reset();
    }
}
