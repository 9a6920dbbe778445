/*
 * Launches the red packet activity, handing it the request_url query value.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.active.RedPackageActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * 打开红包活动
 *
 */
public class OpenRedPackageAction extends BaseAction {
    public OpenRedPackageAction(){}

    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        String request_url = url.getQueryParam("request_url");
        Intent intent = new Intent(context, RedPackageActivity.class);
        // The value is passed as received, null when the parameter is missing, with no decoding or
        // validation here.
        intent.putExtra("request_url",request_url);
        // CLEAR_TOP plus NEW_TASK so the launch works from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
