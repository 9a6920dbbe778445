// Stand-in for the Tianmu ad SDK (vendor AAR, not on Maven Central): what a full-screen video ad
// reports. The stand-in only ever reports a failure.
package com.tianmu.ad.listener;

import com.tianmu.ad.error.TianmuError;

public interface FullScreenAdListener {
    void onAdFailed(TianmuError error);
}
