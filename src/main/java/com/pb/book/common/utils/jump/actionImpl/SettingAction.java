/*
 * Opens the personal settings screen after the base action's shared handling; the schema's query
 * is not read.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.personalcenter.PersonalSettingActivity;

/**
 * desc：设置
 */
public class SettingAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        Intent intent = new Intent(context, PersonalSettingActivity.class);
        // NEW_TASK permits a non-Activity context, and CLEAR_TOP finishes screens above an
        // existing settings screen rather than adding another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }
}
