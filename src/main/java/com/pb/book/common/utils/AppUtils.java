package com.pb.book.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weldelia.app_mangguo.Application;

/** The installed app's version, read from the package manager. */
public class AppUtils {

    /** Prefix for flags kept per app version, such as which guides were shown. */
    public static String getAppKey() {
        return Application.getInstance().getPackageName() + "_" + getVersionName();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Context context = Application.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
