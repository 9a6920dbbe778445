/*
 * Launches the invite friends to earn money activity with CLEAR_TOP and NEW_TASK flags; neither
 * the URL nor the extras bundle supplies any data.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.personalcenter.ShareGetMoneyActivity;

/**
 * 打开邀请好友挣钱活动
 *
 */
public class OpenShareGetMoneyAction extends BaseAction {
   public OpenShareGetMoneyAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent(context, ShareGetMoneyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
