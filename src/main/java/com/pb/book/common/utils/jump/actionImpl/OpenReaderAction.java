/*
 * Opens the reader on a given novel, optionally at a chapter order, and is the only action here
 * that can report failure.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.reader.MGReaderActivity;

/**
 * 打开阅读活动
 *
 */
public class OpenReaderAction  extends BaseAction {
    public OpenReaderAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        String novelId = url.getQueryParam("id");
        // A missing or empty id returns false before any intent is built, so the caller sees the
        // jump as unhandled.
        if (TextUtils.isEmpty(novelId)) {
            return false;
        } else {
            Intent intent = new Intent();
            intent.putExtra("NOVEL_ID", novelId);
            String orderNum = url.getQueryParam("order_num");
            // order_num "12" becomes the int extra CHAPTER_ORDER = 12; a value like "abc" is
            // caught and the extra is simply left out, so the reader opens without it.
            if (!TextUtils.isEmpty(orderNum)) {
                try {
                    intent.putExtra("CHAPTER_ORDER", Integer.parseInt(orderNum));
                } catch (NumberFormatException e) {
                    // 章节序号无效时不传入
                }
            }
            String fromPromote = url.getQueryParam("from_promote");
            // from_promote is forwarded only when it is exactly "1"; any other value is dropped.
            if (!TextUtils.isEmpty(fromPromote) && "1".equals(fromPromote)) {
                intent.putExtra("from_promote", fromPromote);
            }
            intent.setClass(context, MGReaderActivity.class);
            context.startActivity(intent);
        }
        return true;
    }
}
