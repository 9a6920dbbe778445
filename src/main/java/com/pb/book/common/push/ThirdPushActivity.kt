/*
 * Turns a vendor-push notification's VIEW intent into an in-app route and an analytics event.
 * onCreate reads schema and msg_id from the data URI, launches MGHomeActivity first unless
 * isTopActivy finds the app's own task in front, passes the schema to PushRouter, then logs an
 * open event named for the device's ROM. The activity shows nothing and finishes at once.
 */
package com.pb.book.common.push

import android.app.ActivityManager
import android.app.ActivityManager.RunningTaskInfo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pb.book.MGHomeActivity
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.PushType
import com.pb.book.common.utils.AnalyticsUtils
import platform.push.util.SystemUtiles

class ThirdPushActivity : MGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() only marks the activity to close; the rest of onCreate still runs.
        finish()
        val intent = intent
        when (intent.action) {
            Intent.ACTION_VIEW -> {//第三方平台点开通知需要跳转
                val uri = intent.data
                if (uri != null) {
                    finish()
                    // A notification opened while the app is closed leaves ThirdPushActivity as
                    // its task's base, so isTopActivy returns false and home is started before
                    // routing.
                    if (!isTopActivy(this)) {
                        val main = Intent(this, MGHomeActivity::class.java)
                        main.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(main)
                    }
                    val schema = uri.getQueryParameter("schema")
                    val id = uri.getQueryParameter("msg_id")
                    val map: MutableMap<String, String?> = HashMap()
                    // An unknown schema sets no NAME, yet PUSH_ID is still added.
                    when (PushType.parse(schema)?.type) {
                        "comment" -> map["NAME"] = "PUSH_COMMENT_OPEN"
                        "book_detail" -> map["NAME"] = "PUSH_BOOK_DETAIL_OPEN"
                        "h5" -> map["NAME"] = "PUSH_H5_OPEN"
                        "sys_msg" -> map["NAME"] = "PUSH_SYS_MSG_OPEN"
                    }
                    map["PUSH_ID"] = id
                    PushRouter.route(this, schema)
                    // Other ROMs are still routed but log no event.
                    if (SystemUtiles.isMIUI()) {
                        AnalyticsUtils.onEventWithParams("XIAOMI_PUSH_OPEN", map)
                    } else if (SystemUtiles.isEMUI()) {
                        AnalyticsUtils.onEventWithParams("HUAWEI_PUSH_OPEN", map)
                    } else if (SystemUtiles.isFLYME()) {
                        AnalyticsUtils.onEventWithParams("MEIZU_PUSH_OPEN", map)
                    }
                }
            }
        }
    }

    /**
     * True only when the top task's base activity is in this package and isn't ThirdPushActivity;
     * no tasks gives false.
     */
    fun isTopActivy(context: Context): Boolean {
        val packageName = context.packageName
        val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfos: ArrayList<RunningTaskInfo>? = activityManager.getRunningTasks(1) as ArrayList<RunningTaskInfo>
        if (runningTaskInfos != null && runningTaskInfos.size > 0) {
            val cn: String? = runningTaskInfos[0].baseActivity.toString()
            return if (cn == null) {
                false
            } else cn.contains(packageName) && !cn.contains(ThirdPushActivity::class.java.name)
        }
        return false
    }
}
