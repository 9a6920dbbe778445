/*
 * Opens the selling point screen, mapping query values to the extras that screen reads.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.find.SellUpdateActivity;

/**
 * 打开卖点活动
 *
 */
public class OpenSellUpdateAction  extends BaseAction {
    public OpenSellUpdateAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent(context, SellUpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The query name "name" becomes "sellOrUpdate" and "show_name" becomes "showName"; "type"
        // keeps its name and stays a string, not parsed to a number.
        intent.putExtra("sellOrUpdate",url.getQueryParam("name"));
        intent.putExtra("showName",url.getQueryParam("show_name"));
        intent.putExtra("type",url.getQueryParam("type"));
        context.startActivity(intent);
        return true;
    }
}
