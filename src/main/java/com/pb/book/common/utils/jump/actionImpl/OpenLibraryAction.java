/*
 * Launches the library activity filtered by tag, copying the tag_name, tag and tag_id query values
 * into extras of the same names.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.find.MGLibraryActivity;

/**
 * 打开文库活动
 *
 */
public class OpenLibraryAction extends BaseAction {
    public OpenLibraryAction(){}

    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent(context,MGLibraryActivity.class);
        // Each value is passed as a raw string with no check, so missing parameters arrive as null
        // extras.
        intent.putExtra("tag_name",url.getQueryParam("tag_name"));
        intent.putExtra("tag",url.getQueryParam("tag"));
        intent.putExtra("tag_id",url.getQueryParam("tag_id"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
