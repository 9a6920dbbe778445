/*
 * Receives vivo push client callbacks and passes the string delivered to onReceiveRegId straight
 * to PushRouter.route, together with the callback's context.
 */
package com.pb.book.common.push;

import android.content.Context;

import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo推送回调
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String cmd) {
        PushRouter.route(context, cmd);
    }

    /**
     * 透传消息的回调方法，不做处理
     */
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }
}
