/*
 * Opens the login screen, choosing how to launch it by the kind of context it receives.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.personalcenter.LoginActivity;

/**
 * desc：登录
 */
public class LoginAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        // An Activity context launches through ActivityUtils. Any other context gets NEW_TASK,
        // which Android requires when starting an activity from outside an Activity.
        if (context instanceof Activity) {
            ActivityUtils.launchActivity((Activity) context, LoginActivity.class);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        return true;
    }
}
