/*
 * Opens the category screen for a jump URL, forwarding the "filter" and "key" query values either
 * to the home screen's tab switch or to a freshly launched categories activity.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.MGHomeActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.find.MGCategoriesActivity;

/**
 * 打开分类活动
 *
 */
public class OpenCategoriesAction  extends BaseAction {
    public OpenCategoriesAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        // Both values default to an empty string when absent, and each keeps its query name as its
        // extra key when passed on.
        String canSelected = url.getQueryParamOrDefault("filter", "");
        String filter = url.getQueryParamOrDefault("key", "");
        String depth = url.getQueryParamOrDefault("depth", "");
        // Only an exact depth of "1" from the home activity switches a tab in place; a missing
        // depth or any other context launches the activity.
        if (context instanceof MGHomeActivity && depth.equals("1")) {
            ((MGHomeActivity) context).selectTabWithArgs(3, canSelected, filter);
        } else {
            Intent intent = new Intent(context, MGCategoriesActivity.class);
            intent.putExtra("filter", canSelected);
            intent.putExtra("key", filter);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }
}
