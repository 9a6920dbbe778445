/*
 * Reacts to two broadcast actions that carry push data in their extras. On NOTIFICATION_RECEIVED
 * it posts a ReddotEvent on the default EventBus and records receipt. On NOTIFICATION_OPENED it
 * records the open, starts MGHomeActivity unless isTopActivy finds the app in front, and hands the
 * schema to PushRouter.route. Both paths report push_id through AnalyticsUtils. When
 * PushType.parse yields a known type, both also send a PUSH event to MobclickAgent. Broadcasts
 * without extras, and any other actions, are ignored.
 */
package com.pb.book.common.push

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.pb.book.MGHomeActivity
import com.pb.book.common.bean.ReddotEvent
import com.pb.book.common.utils.AnalyticsUtils
import com.pb.book.common.utils.PushType
import com.umeng.analytics.MobclickAgent
import de.greenrobot.event.EventBus

class SvenPushReceiver : BroadcastReceiver() {

    val TAG = "SvenPushReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras ?: return

        Log.d(TAG, "[SvenPushReceiver] onReceive - ${intent.action}, extras: ${bundle.getString("schema")}")

        when {
            "sven.android.intent.NOTIFICATION_OPENED" == intent.action -> {
                // A missing push_id is reported as an empty string.
                val pushId = bundle.getString("push_id", "")
                AnalyticsUtils.onPushEvent("PUSH_OPENED", pushId)

                val schema = bundle.getString("schema")

                if (!isTopActivy(context)) {
                    val intent = Intent(context, MGHomeActivity::class.java)
                    // A receiver's context is not an activity, so NEW_TASK is required to start
                    // one from it. CLEAR_TOP drops activities above an existing MGHomeActivity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(intent)
                }

                val params = PushType.parse(schema)
                val umengParam = HashMap<String, String>()
                when (params?.type) {
                    "h5" -> umengParam.put("NAME", "PUSH_H5_OPEN")

                    "comment" -> umengParam.put("NAME", "PUSH_COMMENT_OPEN")

                    "book_detail" -> umengParam.put("NAME", "PUSH_BOOK_DETAIL_OPEN")

                    "sys_msg" -> umengParam.put("NAME", "PUSH_SYS_MSG_OPEN")
                }
                // Only the four known types add a NAME. A null parse result or any other type
                // leaves the map empty, so no event is sent. For example, type comment sends PUSH
                // with NAME=PUSH_COMMENT_OPEN.
                if (umengParam.size > 0) MobclickAgent.onEvent(context, "PUSH", umengParam)

                PushRouter.route(context, schema)
            }

            "sven.android.intent.NOTIFICATION_RECEIVED" == intent.action -> {
                EventBus.getDefault().post(ReddotEvent())
                val pushId = bundle.getString("push_id", "")
                AnalyticsUtils.onPushEvent("PUSH_RECEIVED", pushId)
                val params = PushType.parse(bundle.getString("schema"))
                val umengParam = HashMap<String, String>()
                when (params?.type) {
                    "h5" -> umengParam.put("NAME", "PUSH_H5_RECEIVE")

                    "comment" -> umengParam.put("NAME", "PUSH_COMMENT_RECEIVE")

                    "book_detail" -> umengParam.put("NAME", "PUSH_BOOK_DETAIL_RECEIVE")

                    "sys_msg" -> umengParam.put("NAME", "PUSH_SYS_MSG_RECEIVE")
                }
                if (umengParam.size > 0) MobclickAgent.onEvent(context, "PUSH", umengParam)
            }
        }
    }

    /**
     * 判断当前应用是否处于前台
     */
    fun isTopActivy(context: Context): Boolean {
        val pkg = context.packageName
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var topActivityClassName: String? = null
        val taskInfo = am.getRunningTasks(1) as ArrayList<ActivityManager.RunningTaskInfo>
        // No task gives false. Otherwise the top activity's ComponentName text, such as
        // ComponentInfo{package/class}, is searched for this package name.
        if (taskInfo != null && taskInfo.size > 0) {
            topActivityClassName = taskInfo[0].topActivity.toString()
        }
        if (topActivityClassName == null) return false
        return topActivityClassName.indexOf(pkg) != -1
    }
}
