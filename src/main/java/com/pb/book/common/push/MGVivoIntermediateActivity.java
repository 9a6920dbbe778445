/*
 * Vivo counterpart of the OPPO intermediate screen: it starts the home activity when ActivityStack
 * is empty, then logs and routes the push schema from the data URI before finishing.
 */
package com.pb.book.common.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pb.book.MGHomeActivity;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.common.utils.PushType;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

//跳转中间页面，用于进入app主页面
public class MGVivoIntermediateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityStack.getActivities().size() == 0) {
            Intent intent = new Intent(this, MGHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        Uri vivoData = getIntent().getData();
        // Unlike the OPPO screen, no scheme is checked here, so any data URI is handled.
        if (vivoData != null) {
            // A missing msg_id query parameter is concatenated as the text null rather than
            // skipped.
            AnalyticsUtils.onPushEvent("PUSH_OPENED", "" + vivoData.getQueryParameter("msg_id"));
            String tempSchema = vivoData.getQueryParameter("schema");
            if (!TextUtils.isEmpty(tempSchema)) {
                // A schema that PushType cannot parse skips the Umeng event but still reaches
                // PushRouter.
                PushType pushType = PushType.parse(tempSchema);
                if (pushType != null) {
                    Map<String, String> map = new HashMap<>();
                    if ("h5".equals(pushType.getType())) {
                        map.put("NAME", "PUSH_H5_OPEN");
                    } else if ("book_detail".equals(pushType.getType())) {
                        map.put("NAME", "PUSH_BOOK_DETAIL_OPEN");
                    } else if ("comment".equals(pushType.getType())) {
                        map.put("NAME", "PUSH_COMMENT_OPEN");
                    } else if ("sys_msg".equals(pushType.getType())) {
                        map.put("NAME", "PUSH_SYS_MSG_OPEN");
                    }
                    // The event name follows the push type; for example, a schema of type comment
                    // sends NAME as PUSH_COMMENT_OPEN.
                    if (map.size() > 0)
                        MobclickAgent.onEvent(MGVivoIntermediateActivity.this, "PUSH", map);
                }
                PushRouter.route(MGVivoIntermediateActivity.this, tempSchema);
            }
        }
        // Finishing unconditionally removes this screen whether or not anything was routed.
        finish();
    }

    private void noOp() {

    }
}
