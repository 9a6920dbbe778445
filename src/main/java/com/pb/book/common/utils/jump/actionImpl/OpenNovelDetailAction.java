/*
 * Opens the novel detail screen for the novel id in the URL, parsing optional numeric type and
 * videoTime parameters with fallbacks before launching.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.noveldetail.MGNovelDetailActivity;

/**
 * 打开小说详情活动
 *
 */
public class OpenNovelDetailAction  extends BaseAction {
    public OpenNovelDetailAction (){}

    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        String novel_id = url.getQueryParam("id");
        // Defaults to 1; an empty or non-numeric type such as "abc" leaves it at 1, while "2"
        // yields 2.
        int novelType = 1;
        try {
            if (!TextUtils.isEmpty(url.getQueryParam("type"))) {
                novelType = Integer.valueOf(url.getQueryParam("type"));
            }
        } catch (NumberFormatException e) {
        }

        // Stays 0 when videoTime is absent or unparsable; the caught exception is ignored.
        int videoTime = 0;
        try {
            if (!TextUtils.isEmpty(url.getQueryParam("videoTime"))) {
                videoTime = Integer.valueOf(url.getQueryParam("videoTime"));
            }
        } catch (NumberFormatException e) {

        }


        Intent intent = new Intent(context,MGNovelDetailActivity.class);
        // The id is forwarded as given, even when it is null.
        intent.putExtra("NOVEL_ID",novel_id);
        intent.putExtra("NOVEL_TYPE",novelType);
        intent.putExtra("video_time",videoTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
