/*
 * Keeps one process-wide OAID for the device, filled asynchronously by two sources: the DeviceID
 * library and Umeng's getOaid, which reports to this class as its listener. Each source overwrites
 * the stored value only with a non-empty id, so the last non-empty reply wins. getOaid returns an
 * empty string until a reply arrives.
 */
package com.pb.book.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

public class DeviceIdHelper implements OnGetOaidListener {
    private static final DeviceIdHelper instance = new DeviceIdHelper();

    private DeviceIdHelper() {
    }

    public static DeviceIdHelper getInstance() {
        return instance;
    }

    /**
     * Volatile so that an id written from a callback thread is seen by later getOaid callers.
     */
    private volatile String oaid = "";

    public void initOaid(Context context) {
        // Once any id is stored, later calls query neither source again.
        if (!TextUtils.isEmpty(oaid)) {
            return;
        }

        DeviceID.getOAID(context, new com.github.gzuliyujiang.oaid.IGetter() {
            @Override
            public void onOAIDGetError(Exception e) {
            }

            @Override
            public void onOAIDGetComplete(String gid) {
                if (!TextUtils.isEmpty(gid)) {
                    oaid = gid;
                }
                LogUtils.logDebug("onOAIDGetComplete:" + gid);
            }
        });

        UMConfigure.getOaid(context, this);
    }

    @Override
    public void onGetOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
        }
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * A null from Umeng's DeviceConfig becomes an empty string, here and in getMac, so callers
     * never get null.
     */
    public String getImei(Context context) {
        String imei = DeviceConfig.getImei(context);
        if (imei == null) {
            return "";
        }
        return imei;
    }

    public String getMac(Context context) {
        String mac = DeviceConfig.getMac(context);
        if (mac == null) {
            return "";
        }
        return mac;
    }
}
