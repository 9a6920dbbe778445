/*
 * Launches the comic main activity, passing the URL's channel_id query value through unchanged as
 * an extra.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.comic.ComicMainActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;

/**
 * 打开漫画主Tab活动
 *
 */
public class OpenComicMainAction extends BaseAction {
    public OpenComicMainAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent(context, ComicMainActivity.class);
        // An absent channel_id is put as a null extra rather than omitted.
        intent.putExtra("channel_id",url.getQueryParam("channel_id"));
        // CLEAR_TOP with NEW_TASK lets a non-Activity context start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
