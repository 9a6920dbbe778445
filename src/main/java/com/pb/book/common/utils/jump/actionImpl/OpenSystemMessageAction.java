/*
 * Opens the message activity with CLEAR_TOP and NEW_TASK flags, ignoring every URL query parameter
 * and the extras bundle passed in.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.personalcenter.MGSystemMesageActivity;

/**
 * 打开消息活动
 *
 */
public class OpenSystemMessageAction  extends BaseAction {
    public OpenSystemMessageAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent(context, MGSystemMesageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
