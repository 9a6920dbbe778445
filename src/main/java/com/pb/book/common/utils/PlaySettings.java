package com.pb.book.common.utils;

/** When feed videos start by themselves. */
public class PlaySettings {

    /** Only on Wi-Fi, so that videos do not use mobile data unasked. */
    public static boolean isAutoPlayEnabled() {
        return "WIFI".equals(NetworkUtils.getNetworkType());
    }
}
