/*
 * Launches the bookstore ranking activity with CLEAR_TOP and NEW_TASK flags; no URL parameters or
 * extras are read.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.find.RankingMainActivity;

/**
 * 打开书城排行榜活动
 *
 */
public class OpenRankingAction extends BaseAction {
   public OpenRankingAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent(context, RankingMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
