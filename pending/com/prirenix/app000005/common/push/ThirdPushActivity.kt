/*
 * Handles a view intent that has a data URI and shows no UI, since finish is called first and the
 * activity closes once onCreate returns. When isTopActivy reports the app is not in front, it
 * brings up HomeActivity. It then passes the URI's schema query parameter to PushRouter.route. It
 * also builds an event map from the parsed schema type and msg_id, and logs it under an event name
 * chosen by the SystemUtiles checks.
 */
package com.prirenix.app000005.common.push

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.prirenix.app000005.HomeActivity
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.EventLogger
import com.prirenix.app000005.common.utils.IntentParams
import platform.push.util.SystemUtiles

class ThirdPushActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
        val intent = intent
        if (Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data

            if (uri != null) {
                finish()
                val ctx = this@ThirdPushActivity
                if (!isTopActivy(ctx)) {
                    val intent = Intent(ctx, HomeActivity::class.java)
                    // NEW_TASK with CLEAR_TOP starts HomeActivity, removing any activities above
                    // an existing instance.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }

                val schema = uri.getQueryParameter("schema")
                val msgId = uri.getQueryParameter("msg_id")
                // Values are nullable because getQueryParameter returns null for a missing msg_id.
                // A null or unmatched type leaves only PUSH_ID in the map, and that map is still
                // logged.
                val umengParam = HashMap<String, String?>()
                val params = IntentParams.parse(schema)
                when (params?.type) {

                    "h5" -> umengParam.put("NAME", "PUSH_H5_OPEN")

                    "comment" -> umengParam.put("NAME", "PUSH_COMMENT_OPEN")

                    "book_detail" -> umengParam.put("NAME", "PUSH_BOOK_DETAIL_OPEN")

                    "sys_msg" -> umengParam.put("NAME", "PUSH_SYS_MSG_OPEN")
                }
                umengParam.put("PUSH_ID", msgId)

                PushRouter.route(ctx, schema)

                //统计代码
                when {
                    // Only the first matching check logs, and if none matches nothing is logged.
                    SystemUtiles.isMIUI() -> EventLogger.logEvent("XIAOMI_PUSH_OPEN", umengParam)
                    SystemUtiles.isEMUI() -> EventLogger.logEvent("HUAWEI_PUSH_OPEN", umengParam)
                    SystemUtiles.isFLYME() -> {
                        EventLogger.logEvent("MEIZU_PUSH_OPEN", umengParam)
                    }
                }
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
        // getRunningTasks(1) yields at most one task. When that task's base activity is this
        // class, the name stays null and the method returns false, so HomeActivity gets launched.
        if (taskInfo != null && taskInfo.size > 0 && taskInfo[0].baseActivity?.className != ThirdPushActivity::class.java.name) {
            topActivityClassName = taskInfo[0].topActivity.toString()
        }
        if (topActivityClassName == null) return false
        // ComponentName text looks like
        // ComponentInfo{com.prirenix.app000005/com.prirenix.app000005.HomeActivity}, so this is
        // true when the top activity's text contains this package name.
        return topActivityClassName.indexOf(pkg) != -1
    }
}
