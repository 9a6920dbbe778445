/*
 * Stand-in for the Umeng common SDK's DeviceConfig (the served jar fails the JVM's verifier).
 * The Android id comes from the system settings; this host has no telephony, Wi-Fi or OAID
 * identifiers, so those answer null or empty as the SDK does without them.
 */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei(Context context) {
        return null;
    }

    public static String getMac(Context context) {
        return null;
    }

    public static String getOaid(Context context) {
        return "";
    }
}
