/*
 * Opens the recently read screen; it reads nothing from the URL and uses neither the URL nor the
 * extras bundle.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.bookshelf.NearlyReadActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * 打开最近阅读
 *
 */
public class OpenNearlyReadAction extends BaseAction {
    public OpenNearlyReadAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent(context, NearlyReadActivity.class);
        // Unlike most sibling actions, only NEW_TASK is set here, without CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
