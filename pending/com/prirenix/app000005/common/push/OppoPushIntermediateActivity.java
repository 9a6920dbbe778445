/*
 * Short-lived activity that handles a tap on a push notification delivered as a URI. It first
 * opens HomeActivity when no activity is tracked. For a URI with the "command" scheme, it logs the
 * open with its msg_id and sends an analytics event named from the schema's parsed type. It then
 * hands the schema to PushRouter, and it finishes itself on every path.
 */
package com.prirenix.app000005.common.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirenix.app000005.HomeActivity;
import com.prirenix.app000005.common.ActivityStack;
import com.prirenix.app000005.common.utils.EventLogger;
import com.prirenix.app000005.common.utils.IntentParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * oppo跳转的中间页面
 */
public class OppoPushIntermediateActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // An empty activity stack means the app was not running. HomeActivity is started here, before
    // the data check, so even a tap without a URI still opens the home screen.
    if (ActivityStack.getActivities().size() == 0) {
      Intent intent = new Intent(this, HomeActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }

    // With no URI there is nothing to log or route, so the activity closes at once.
    if (this.getIntent().getData() == null) {
      finish();
      return;
    }
    Uri uri = this.getIntent().getData();
    String schema = null;
    if ("command".equals(uri.getScheme())) {
      // The "" prefix turns a missing msg_id into the text "null" instead of passing a null value.
      EventLogger.log("PUSH_OPENED", "" + uri.getQueryParameter("msg_id"));
      schema = uri.getQueryParameter("schema");
      if (!TextUtils.isEmpty(schema)) {
        IntentParams intentParams = IntentParams.parse(schema);
        if (intentParams != null) {
          Map<String, String> map = new HashMap<>();
          // Only these four types set an event name. Any other type leaves the map empty, so the
          // check below sends no event.
          if ("h5".equals(intentParams.getType())) {
            map.put("NAME", "PUSH_H5_OPEN");
          } else if ("book_detail".equals(intentParams.getType())) {
            map.put("NAME", "PUSH_BOOK_DETAIL_OPEN");
          } else if ("comment".equals(intentParams.getType())) {
            map.put("NAME", "PUSH_COMMENT_OPEN");
          } else if ("sys_msg".equals(intentParams.getType())) {
            map.put("NAME", "PUSH_SYS_MSG_OPEN");
          }
          if (map.size() > 0) {
            MobclickAgent.onEvent(this, "PUSH", map);
          }
        }
        // Routing still runs when IntentParams.parse returns null, as long as the schema is
        // non-empty; only the analytics step is skipped.
        PushRouter.open(this, schema);
      }
    }
    // A URI with another scheme, or with an empty schema, reaches here without logging or routing.
    finish();
  }
}
