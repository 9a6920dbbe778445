/*
 * Keeps the latest battery fraction from battery broadcasts. For example, level 50 of scale 100
 * gives 0.5. Missing extras keep the previous value.
 */
package com.pb.book.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量监听，供阅读页底部电池图标使用
 */
class BatteryBroadcastReceiver extends BroadcastReceiver {
    /**
     * 剩余电量比例 0~1
     */
    float level = 1f;

    @Override
    public void onReceive(Context context, Intent intent) {
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (current >= 0 && scale > 0) {
            // Casting to float avoids integer division, which would give 0 for any level below the
            // scale.
            level = current / (float) scale;
        }
    }
}
