/*
 * Receives Huawei push callbacks and passes them on to the rest of the app. A new token is
 * broadcast with action.updateUI and type 1, stored in UrlConfig.pushToken, and followed by
 * AppStartHelper.refresh(). Connection-state changes go out on the same action with type 2. A
 * notification open or button click cancels the shown notification by its pushNotifyId. Every
 * onEvent call logs HUAWEI_PUSH_RECEIVE before handing the event to the superclass. Pass-through
 * payloads are only decoded as UTF-8 and logged.
 */
package com.prirenix.app000005.common.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.huawei.hms.support.api.push.PushReceiver
import com.prirenix.app000005.common.AppStartHelper
import com.prirenix.app000005.common.UrlConfig
import com.prirenix.app000005.common.utils.EventLogger

/**
 * 华为推送消息接收类
 */
class EmuiPushReceiver : PushReceiver() {
    val TAG = "HuaweiPushRevicer"
    val ACTION_UPDATEUI = "action.updateUI"

    /**
     * 获取到token时
     */
    override fun onToken(context: Context, token: String, extras: Bundle?) {
        // Both extras and its belongId must be non-null here; a null throws before the token is
        // broadcast or stored.
        val belongId = extras!!.getString("belongId")
        val content = "Emui belongId为:${belongId!!}"
        Log.i(TAG, content)
        Log.i(TAG, "Emui Token为:$token")
        val intent = Intent()
        intent.action = ACTION_UPDATEUI
        intent.putExtra("type", 1)// 表明消息类型为获取token
        intent.putExtra("token", token)
        context.sendBroadcast(intent)
        UrlConfig.pushToken = token
        AppStartHelper.refresh()
    }

    /**
     * 当push服务器向终端推送消息时
     */
    override fun onPushMsg(context: Context, msg: ByteArray, bundle: Bundle): Boolean {
        try {
            val content = msg.toString(Charsets.UTF_8)
            Log.i(TAG, "收到PUSH透传消息,消息内容为:$content")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 当点击通知栏上的通知时
     */
    override fun onEvent(context: Context?, event: PushReceiver.Event?, extras: Bundle?) {
        if (event == PushReceiver.Event.NOTIFICATION_OPENED || PushReceiver.Event.NOTIFICATION_CLICK_BTN == event) {
            val notifyId = extras!!.getInt("pushNotifyId", 0)
            Log.i(TAG, "收到通知栏消息点击事件,notifyId:$notifyId")
            // 0 is the default when pushNotifyId is absent, and in that case nothing is cancelled.
            if (notifyId != 0) {
                val manager = context!!
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancel(notifyId)
            }
        }
        // This runs for every event type, not only clicks; a missing pushNotifyId logs a null
        // value.
        EventLogger.log("HUAWEI_PUSH_RECEIVE", extras!!.get("pushNotifyId")?.toString())
        super.onEvent(context, event, extras)
    }

    /**
     * 当push连接状态发生变化时
     */
    override fun onPushState(context: Context?, pushState: Boolean) {
        Log.i("TAG", "Push连接状态为:$pushState")
        val intent = Intent()
        intent.action = ACTION_UPDATEUI
        intent.putExtra("type", 2)// 表明消息类型push连接状态
        intent.putExtra("pushState", pushState)
        context!!.sendBroadcast(intent)
    }

}
