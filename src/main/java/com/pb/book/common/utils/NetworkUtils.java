/*
 * Reads the active network through ConnectivityManager and reports whether it is connected and of
 * which kind. A missing manager or no active network both count as offline.
 */
package com.pb.book.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldelia.app_mangguo.Application;

/** The state of the device's active network. */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE", another connected type's name, or "NONE" when offline. */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // Other connected types, such as Ethernet, return the platform's own type name
                // unchanged.
                return info.getTypeName();
        }
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) Application.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
