/*
 * Receives vivo push callbacks. A new registration id is forwarded to
 * AppStartHelper.handlePushRegId; notification clicks are ignored.
 */
package com.prirenix.app000005.common.push;

import android.content.Context;

import com.prirenix.app000005.common.AppStartHelper;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/** vivo Push论证Id接收器 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

  @Override
  public void onReceiveRegId(Context context, String regId) {
    AppStartHelper.handlePushRegId(regId);
  }

  @Override
  public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
  }
}
