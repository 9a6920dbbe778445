// Stand-in for the OAID library's (Android_CN_OAID, not on Maven Central) DeviceID entry point.
// The device it runs on has no vendor OAID service, so every request reports an error.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, final IGetter getter) {
        if (getter == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
            }
        });
    }
}
