/*
 * Lists the installed apps that are not plain system apps and copies each one's label, package
 * name and version into an AppInfo. isThirdPartyApp makes that choice from the ApplicationInfo
 * flags.
 */
package com.pb.book.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weldelia.app_mangguo.Application;

import java.util.ArrayList;
import java.util.List;

public class InstalledApps {

    public static List<AppInfo> getInstalledApps() {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        PackageManager packageManager = Application.getInstance().getPackageManager();
        // 返回已安装的应用程序信息，List集合中的元素是PackageInfo类型
        // 该方法中的第一个参数意思是要取到什么样的信息，0表示取到基本信息。
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 循环获取每个应用程序的包信息
        for (PackageInfo packageInfo : packageInfos) {
            // 判断应用程序是否属于第三方应用
            if (isThirdPartyApp(packageInfo.applicationInfo)) {
                AppInfo app = new AppInfo();
                // loadLabel reads the label through the PackageManager and falls back to the
                // package name when no label is set.
                app.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                app.packageName = packageInfo.packageName;
                app.versionName = packageInfo.versionName;
                app.versionCode = packageInfo.versionCode;
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Plain holder whose fields default to empty text and 0 rather than null.
     */
    public static class AppInfo {
        public String appName = "";
        public String packageName = "";
        public String versionName = "";
        public int versionCode = 0;
    }

    /**
     * 判断应用程序是否是属于第三方应用程序的方法
     *
     * @return false 属于系统软件 true 第三方软件
     */
    public static boolean isThirdPartyApp(ApplicationInfo applicationInfo) {
        // 更新过的系统应用也算作第三方应用
        if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            // An updated system app carries both FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP. It has
            // to be accepted here, before the FLAG_SYSTEM test below would reject it.
            return true;
        }
        // 非系统应用
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }
}
