/*
 * Tells which vendor system the phone runs, by reading system properties through reflection or by
 * checking the build display string.
 */
package platform.push.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机系统（用于选择厂商推送通道）
 */
public class SystemUtiles {

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static boolean isFLYME() {
        String display = Build.DISPLAY;
        // Lowercasing makes the match ignore case, so "Flyme 8" matches.
        return display != null && display.toLowerCase().contains("flyme");
    }

    /**
     * Any reflection failure returns null, which TextUtils.isEmpty treats as empty, so the checks
     * above then report false.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
