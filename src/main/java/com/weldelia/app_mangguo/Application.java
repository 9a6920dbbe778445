package com.weldelia.app_mangguo;

import android.content.Intent;

import com.pb.book.account.AccountManager;
import com.pb.book.common.net.ErrorCodeHandler;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.Map;

import platform.http.CommonParamProvider;
import platform.http.HttpClient;
import platform.offlinelog.EventLogUploader;
import platform.offlinelog.ImpressLogUploader;
import platform.offlinelog.PlotLogUploader;

/** The app, started by Tinker's loader (BuglyApplication); sets up the network library and the logs. */
public class Application extends DefaultApplicationLike {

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
        CommonParamProvider params = new CommonParamProvider() {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("uid", AccountManager.getInstance().getUserId());
                params.put("token", AccountManager.getInstance().getToken());
                params.put("version", "1.0");
                params.put("os", "android");
                params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            }
        };
        HttpClient.init(instance, params, new ErrorCodeHandler());
        EventLogUploader.init(instance);
        ImpressLogUploader.init(instance);
        PlotLogUploader.init(instance);
        EventLogUploader.setParamProvider(params);
        ImpressLogUploader.setParamProvider(params);
        PlotLogUploader.setParamProvider(params);
    }
}
