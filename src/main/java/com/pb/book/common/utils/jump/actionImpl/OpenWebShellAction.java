/*
 * Opens the in-app browser on the address given by the url query parameter.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.MGWebshellActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * 打开内置浏览器
 *
 */
public class OpenWebShellAction extends BaseAction {
    public OpenWebShellAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url,Bundle extras) {
        super.execute(context,url,extras);
        // The target address comes only from the "url" query value and goes through the browser
        // activity's own intent factory.
        Intent intent = MGWebshellActivity.createIntent(context,url.getQueryParam("url"));
        // setFlags replaces any flags that createIntent set with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
