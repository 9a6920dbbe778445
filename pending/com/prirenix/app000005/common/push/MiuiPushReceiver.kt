/*
 * Receives Xiaomi push callbacks and keeps the latest message content, topic, alias, user account,
 * accept-time window and registration id in instance fields. Only the registration result reaches
 * the rest of the app: a successful register stores the id in UrlConfig.pushToken and calls
 * AppStartHelper.refresh(). Pass-through messages also log XIAOMI_PUSH_RECEIVE, with a message id
 * taken from the intent_uri extra or, failing that, from the message itself. The three message
 * callbacks share one rule for choosing which target field to fill.
 */
package com.prirenix.app000005.common.push

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.prirenix.app000005.common.AppStartHelper
import com.prirenix.app000005.common.UrlConfig
import com.prirenix.app000005.common.utils.EventLogger
import com.prirenix.app000005.common.utils.IntentParams
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiuiPushReceiver : PushMessageReceiver() {
    private val mResultCode = -1L
    private val mCommand: String? = null
    private val mReason: String? = null
    private var mMessage: String? = null
    private var mTopic: String? = null
    private var mAlias: String? = null
    private var mUserAccount: String? = null
    private var mStartTime: String? = null
    private var mEndTime: String? = null

    /**
     * 接收服务器发来的通知消息
     *
     * @param context   上下文
     * @param message 推送消息
     */
    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        // Only the first non-empty of topic, alias and user account is stored. For a message
        // carrying both a topic and an alias, only mTopic changes and mAlias keeps its earlier
        // value.
        this.mMessage = message!!.content
        if (!TextUtils.isEmpty(message.topic)) {
            this.mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            this.mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            this.mUserAccount = message.userAccount
        }
    }

    /**
     * 用户点击通知时调用
     *
     * @param context   上下文
     * @param message 推送消息
     */
    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        this.mMessage = message!!.content
        if (!TextUtils.isEmpty(message.topic)) {
            this.mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            this.mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            this.mUserAccount = message.userAccount
        }
    }

    /**
     * 透传消息
     */
    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        this.mMessage = message!!.content
        if (!TextUtils.isEmpty(message.topic)) {
            this.mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            this.mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            this.mUserAccount = message.userAccount
        }

        // A missing intent_uri becomes an empty string, so IntentParams.parse always gets a
        // non-null argument. If parse returns null or has no msg_id, the SDK's own messageId is
        // logged instead.
        val intentExtra = message.extra["intent_uri"] ?: ""
        val params = IntentParams.parse(intentExtra)
        val messageId = params?.getParam("msg_id") ?: message.messageId
        EventLogger.log("XIAOMI_PUSH_RECEIVE", messageId)
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        val command = message!!.command
        val arguments = message.commandArguments
        // Each argument is null when the list is null or too short; for example, a one-element
        // list gives cmdArg1 set and cmdArg2 null.
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        if ("register" == command) {
            // A result code of 0 counts as success, and any other code leaves the stored fields
            // unchanged; the same rule applies to every command below.
            if (message.resultCode == 0L) {
                this.mRegId = cmdArg1
            }
        } else if ("set-alias" == command) {
            if (message.resultCode == 0L) {
                this.mAlias = cmdArg1
            }
        } else if ("unset-alias" == command) {
            if (message.resultCode == 0L) {
                this.mAlias = cmdArg1
            }
        } else if ("subscribe-topic" == command) {
            if (message.resultCode == 0L) {
                this.mTopic = cmdArg1
            }
        } else if ("unsubscibe-topic" == command) {
            if (message.resultCode == 0L) {
                this.mTopic = cmdArg1
            }
        } else if ("accept-time" == command) {
            // accept-time carries the window start in the first argument and the window end in the
            // second.
            if (message.resultCode == 0L) {
                this.mStartTime = cmdArg1
                this.mEndTime = cmdArg2
            }
        }
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        val command = message!!.command
        val arguments = message.commandArguments
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        // Both the register command name and a zero result code are required; a failed
        // registration leaves UrlConfig.pushToken untouched and skips the refresh.
        if ("register" == command && message.resultCode == 0L) {
            this.mRegId = cmdArg1
            Log.d("push", "miui regId = $mRegId")
            UrlConfig.pushToken = mRegId
            AppStartHelper.refresh()
        }
    }

    private var mRegId: String? = null
}
