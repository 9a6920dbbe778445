/*
 * Opens the reader like the plain reader action but also tells it whether to show a recommendation
 * dialog.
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
 * 打开阅读活动带推荐弹窗
 *
 */
public class OpenReaderRecommendAction  extends BaseAction {
    public OpenReaderRecommendAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        String novelId = url.getQueryParam("id");
        // Without an id, false is returned and nothing is launched.
        if (TextUtils.isEmpty(novelId)) {
            return false;
        } else {
            Intent intent = new Intent();
            intent.putExtra("NOVEL_ID", novelId);
            // recommend defaults to "0", so the dialog flag is true only for an exact "1"; "yes"
            // or an absent value gives false.
            intent.putExtra("SHOW_RECOMMEND_DIALOG", "1".equals(url.getQueryParamOrDefault("recommend", "0")));
            String orderNum = url.getQueryParam("order_num");
            if (!TextUtils.isEmpty(orderNum)) {
                try {
                    // The chapter order goes under LINE_CHAPTER_ORDER, not the CHAPTER_ORDER key
                    // the plain reader action uses; unparsable values are omitted.
                    intent.putExtra("LINE_CHAPTER_ORDER", Integer.parseInt(orderNum));
                } catch (NumberFormatException ignored) {
                }
            }
            String fromPromote = url.getQueryParam("from_promote");
            // Only the exact value "1" is passed through.
            if (!TextUtils.isEmpty(fromPromote) && "1".equals(fromPromote)) {
                intent.putExtra("from_promote", fromPromote);
            }
            intent.setClass(context, MGReaderActivity.class);
            context.startActivity(intent);
        }
        return true;
    }
}
