/*
 * Stand-in for the Umeng common SDK's UMConfigure (the served jar fails the JVM's verifier).
 * There is no Umeng server here: no UMID is issued, and the OAID is the device's, which this host lacks.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

public class UMConfigure {

    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid(DeviceConfig.getOaid(context));
    }

    public static String getUMIDString(Context context) {
        return "";
    }
}
