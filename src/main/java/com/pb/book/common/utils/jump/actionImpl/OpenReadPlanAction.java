/*
 * Starts the reading plan activity without reading any URL parameter and without setting intent
 * flags.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.active.ReadPlanActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * 打开阅读计划活动
 *
 */
public class OpenReadPlanAction  extends BaseAction {
   public OpenReadPlanAction(){}

    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent();
        // The target class is set after construction instead of in the constructor; the effect is
        // the same.
        intent.setClass(context,ReadPlanActivity.class);
        context.startActivity(intent);
        return true;
    }
}
