/*
 * Opens the audiobook screen for a jump schema by copying the novel id and chapter order number
 * from its query into intent extras for MGAudioBookActivity.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.audiobook.MGAudioBookActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * desc：听书
 */
public class AudioBookAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        String id = schema.getQueryParam("id");
        String orderNum = schema.getQueryParam("order_num");
        Intent intent = new Intent(context, MGAudioBookActivity.class);
        intent.putExtra("NOVEL_ID", id);
        intent.putExtra("NOVEL_ORDER_NUM", orderNum);
        intent.putExtra("FROM_CONTROLLER", false);
        // NEW_TASK lets the launch work when the context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
