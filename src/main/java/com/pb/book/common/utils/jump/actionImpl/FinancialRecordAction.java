/*
 * Opens the financial record screen on a chosen tab. The page query parameter picks a tab index,
 * which is stored with the key parameter in the passed extras bundle, and that bundle is attached
 * to the intent.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.personalcenter.MineAccountFinancialRecordActivity;

/**
 * desc：财务记录
 */
public class FinancialRecordAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        Intent intent = new Intent(context, MineAccountFinancialRecordActivity.class);
        int pos = 0;//默认充值记录页
        // charge gives 0, award gives 1 and purchasehistory gives 2. Any other value, or none,
        // keeps the default 0, so page=award opens tab 1.
        if ("charge".equals(schema.getQueryParam("page"))) {
            //充值
            pos = 0;
        } else if ("award".equals(schema.getQueryParam("page"))) {
            //奖励
            pos = 1;
        } else if ("purchasehistory".equals(schema.getQueryParam("page"))) {
            //消费
            pos = 2;
        }
        // extras is written into directly, so it must not be null, and the caller's bundle itself
        // gains pos and key.
        extras.putInt("pos", pos);
        extras.putString("key", schema.getQueryParam("key"));
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }
}
