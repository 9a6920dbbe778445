/*
 * Shows a configurable dialog screen from a jump schema by copying seven query parameters
 * unchanged into same-named extras for MGCommonDialogActivity. These are the picture, the title,
 * the content, the two button texts and a schema string tied to each button.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.personalcenter.MGCommonDialogActivity;

/**
 * desc：自定义对话框
 */
public class CommonDialogAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        String pic = schema.getQueryParam("pic");
        String title = schema.getQueryParam("title");
        String content = schema.getQueryParam("content");
        String yesText = schema.getQueryParam("yesText");
        String noText = schema.getQueryParam("noText");
        String yesSchema = schema.getQueryParam("yesSchema");
        // Absent parameters are passed on as whatever getQueryParam returns for missing keys,
        // since nothing here checks them.
        String noSchema = schema.getQueryParam("noSchema");

        Intent intent = new Intent(context, MGCommonDialogActivity.class);
        intent.putExtra("pic", pic);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("yesText", yesText);
        intent.putExtra("noText", noText);
        intent.putExtra("yesSchema", yesSchema);
        intent.putExtra("noSchema", noSchema);
        // NEW_TASK allows a non-Activity context, and CLEAR_TOP finishes screens above an existing
        // dialog screen rather than adding another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }
}
